// Stand-in for ActiveAndroid 3.1 (com.activeandroid.query.Delete), which is not served: the start
// of a DELETE query. Only the members the project calls.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE", true);
    }
}
