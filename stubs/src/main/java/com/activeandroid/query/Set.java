// Stand-in for ActiveAndroid 3.1 (com.activeandroid.query.Set), which is not served: the SET and
// WHERE parts of an UPDATE query, and its execution. Values are bound as SQL parameters.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<Object> mArguments = new ArrayList<>();
    private String mWhere;

    Set(Class<? extends Model> type, String set, Object... args) {
        mType = type;
        mSet = set;
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
    }

    /**
     * @param where The WHERE part as SQL; its ? placeholders take the values after the SET values.
     */
    public Set where(String where, Object... args) {
        // A second call replaces the clause but keeps the earlier where values in the list, unlike
        // ActiveAndroid's Set, which clears them first.
        mWhere = where;
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    private String toSql() {
        String sql = "UPDATE " + TableInfo.quote(Cache.getTableName(mType)) + " SET " + mSet;
        return mWhere == null ? sql : sql + " WHERE " + mWhere;
    }

    public void execute() {
        Cache.openDatabase().execSQL(toSql(), From.sqlArguments(mArguments));
    }
}
