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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TableInfo {
    static final String ID_NAME = "Id";

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mColumnNames = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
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

    public Class<? extends Model> getType() {
        return mType;
    }

    void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName))
                .append(" (").append(quote(ID_NAME)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            Column column = mFields.get(i).getAnnotation(Column.class);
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
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Byte) {
                values.put(name, (Byte) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromCursor(Class<?> type, Cursor cursor, int index) {
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? null : text.charAt(0);
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == Calendar.class) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        } else if (Model.class.isAssignableFrom(type)) {
            return Model.load((Class<? extends Model>) type, cursor.getLong(index));
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || type == Date.class || type == Calendar.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /**
     * The value SQLite stores for a Java value: a model becomes its Id, a boolean 1 or 0, an enum
     * its name, a date its milliseconds.
     */
    public static Object toSqlValue(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        } else if (value instanceof Character) {
            return value.toString();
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
