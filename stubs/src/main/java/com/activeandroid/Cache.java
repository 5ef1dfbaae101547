// Stand-in for ActiveAndroid 3.1 (com.activeandroid.Cache), which is not served: holds the open
// database and the table description of each Model subclass. Only the members the project calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class Cache {
    static final String DATABASE_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    /**
     * Only table descriptions are kept; ActiveAndroid's Cache also keeps loaded models by type and
     * Id, so here every load builds a new object.
     */
    private static final Map<Class<? extends Model>, TableInfo> sTables = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sTables.clear();
        // A new start (a new application) opens its own database, not one kept from before.
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        openDatabase();
    }

    /**
     * @throws IllegalStateException if {@link ActiveAndroid#initialize(Context)} was not called.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        return sDatabase;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    /**
     * The description of the type's table. Once the database is open, the table and its indexes
     * are created here on the first call for the type.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            if (sContext != null) {
                info.create(openDatabase());
                sTables.put(type, info);
            }
        }
        return info;
    }
}
