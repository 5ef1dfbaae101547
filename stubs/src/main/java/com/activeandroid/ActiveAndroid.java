// Stand-in for ActiveAndroid 3.1 (com.activeandroid.ActiveAndroid), which is not served:
// opens the app's SQLite database and runs transactions on it. Only the members the project calls.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Opens (and creates, if missing) the database. Tables are created for each Model subclass on
     * its first use.
     */
    public static void initialize(Context context) {
        // No AA_DB_NAME or AA_DB_VERSION manifest meta-data is read and no migration scripts run
        // here, unlike ActiveAndroid.
        Cache.initialize(context);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
