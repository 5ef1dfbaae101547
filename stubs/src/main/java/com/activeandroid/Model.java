// Stand-in for ActiveAndroid 3.1 (com.activeandroid.Model), which is not served: the base of the
// stored classes. Each subclass is a table named after the class, with an "Id" key column and a
// column for each @Column field; the table is created on the class's first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    /**
     * @return The row's Id, or null while the model was never saved.
     */
    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the model when it has no Id yet, otherwise updates its row.
     *
     * @return The row's Id.
     */
    public final Long save() {
        SQLiteDatabase db = Cache.openDatabase();
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = info.toValues(this);
        if (mId == null) {
            // insertOrThrow throws when the insert fails, where ActiveAndroid's save calls insert,
            // which returns -1. Nor does this save notify the model's content URI of the change,
            // as ActiveAndroid does.
            mId = db.insertOrThrow(TableInfo.quote(info.getTableName()), null, values);
        } else {
            db.update(TableInfo.quote(info.getTableName()), values, TableInfo.quote(TableInfo.ID_NAME) + "=?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    /**
     * @return The stored model of the type with the given Id, or null if there is none.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT * FROM " + TableInfo.quote(info.getTableName())
                + " WHERE " + TableInfo.quote(TableInfo.ID_NAME) + "=?", new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = info.newInstance();
            model.loadFromCursor(cursor);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets the Id and the fields whose columns are in the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(TableInfo.ID_NAME);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        Cache.getTableInfo(getClass()).load(this, cursor);
    }
}
