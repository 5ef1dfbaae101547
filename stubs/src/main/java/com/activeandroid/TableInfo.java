// Stand-in for ActiveAndroid 3.1 (com.activeandroid.TableInfo), which is not served: the table of
// a Model subclass, read from its @Column fields, and the conversion of field values to and from
// SQLite values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {
    static final String ID_NAME = "Id";

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mColumnNames = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
        // Always the class's simple name: this stub reads no @Table annotation, which in
        // ActiveAndroid sets the table's name.
        mTableName = type.getSimpleName();
        // Superclass columns first, so inherited columns lead the table.
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                mFields.add(field);
                mColumnNames.add(column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName))
                .append(" (").append(quote(ID_NAME)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            Column column = mFields.get(i).getAnnotation(Column.class);
            // A Model field becomes a plain INTEGER column here, with no REFERENCES clause, which
            // ActiveAndroid adds for such fields.
            sql.append(", ").append(quote(mColumnNames.get(i))).append(' ')
                    .append(sqlType(mFields.get(i).getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        db.execSQL(sql.append(')').toString());
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getAnnotation(Column.class).index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + mTableName + "_" + mColumnNames.get(i))
                        + " ON " + quote(mTableName) + " (" + quote(mColumnNames.get(i)) + ")");
            }
        }
    }

    /**
     * A new, empty instance of the model type, made through its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T newInstance() {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + mType.getName(), e);
        }
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < mFields.size(); i++) {
            String name = quote(mColumnNames.get(i));
            Object value = toSqlValue(read(mFields.get(i), model));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Sets the fields whose columns are in the cursor's current row; other fields keep their value.
     */
    void load(Model model, Cursor cursor) {
        for (int i = 0; i < mFields.size(); i++) {
            int index = cursor.getColumnIndex(mColumnNames.get(i));
            if (index < 0) {
                continue;
            }
            Field field = mFields.get(i);
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    write(field, model, null);
                }
                continue;
            }
            write(field, model, fromCursor(type, cursor, index));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object fromCursor(Class<?> type, Cursor cursor, int index) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (Model.class.isAssignableFrom(type)) {
            return Model.load((Class<? extends Model>) type, cursor.getLong(index));
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /**
     * Only int, long, String and Model fields are supported, and any other type throws;
     * ActiveAndroid also maps types such as boolean, double, float, byte[] and enums.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /**
     * The value SQLite stores for a Java value: a model becomes its Id.
     */
    public static Object toSqlValue(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void write(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
