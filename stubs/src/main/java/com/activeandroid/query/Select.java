// Stand-in for ActiveAndroid 3.1 (com.activeandroid.query.Select), which is not served: the start
// of a SELECT query. Only the members the project calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] mColumns;

    /**
     * @param columns The columns to read; none means all columns.
     */
    public Select(String... columns) {
        mColumns = columns;
    }

    public From from(Class<? extends Model> table) {
        StringBuilder head = new StringBuilder("SELECT ");
        if (mColumns == null || mColumns.length == 0) {
            head.append('*');
        } else {
            for (int i = 0; i < mColumns.length; i++) {
                head.append(i > 0 ? ", " : "").append(mColumns[i]);
            }
        }
        return new From(table, head.toString(), false);
    }
}
