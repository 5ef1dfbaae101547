// Stand-in for ActiveAndroid 3.1 (com.activeandroid.query.Update), which is not served: the start
// of an UPDATE query. Only the members the project calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * @param set  The SET part as SQL, for example "marker=?".
     * @param args The values of its ? placeholders.
     */
    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
