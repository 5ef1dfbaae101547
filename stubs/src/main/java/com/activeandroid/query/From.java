// Stand-in for ActiveAndroid 3.1 (com.activeandroid.query.From), which is not served: the table,
// conditions and order of a SELECT or DELETE query, and its execution. Values are bound as SQL
// parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final String mHead;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, String head, boolean delete) {
        mType = type;
        mHead = head;
        mDelete = delete;
    }

    /**
     * Adds a condition; a second condition is joined to the first with AND.
     */
    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        return this;
    }

    /**
     * Adds a condition whose ? placeholders take the given values in order.
     */
    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    /**
     * Sets the order, replacing an earlier one.
     */
    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    private String toSql() {
        return build(mHead, null);
    }

    /**
     * Runs the query. A select returns the matching models; a delete deletes the matching rows and
     * returns null.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            // Unlike ActiveAndroid's From, no content URI is notified after the delete.
            runDelete();
            return null;
        }
        return query(toSql());
    }

    /**
     * Runs the query for one row. A select returns the first matching model or null; a delete
     * deletes the matching rows and returns null.
     */
    public <T extends Model> T executeSingle() {
        if (mDelete) {
            runDelete();
            return null;
        }
        List<T> list = query(build(mHead, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return Whether any row matches the query's conditions.
     */
    public boolean exists() {
        Cursor cursor = rawQuery(build("SELECT 1", "1"));
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private String build(String head, String limit) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ")
                .append(TableInfo.quote(Cache.getTableName(mType)));
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mDelete && mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (!mDelete && limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private void runDelete() {
        Cache.openDatabase().execSQL(toSql(), sqlArguments(mArguments));
    }

    private <T extends Model> List<T> query(String sql) {
        TableInfo info = Cache.getTableInfo(mType);
        Cursor cursor = rawQuery(sql);
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = info.newInstance();
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * Runs a query with the arguments bound by type (numbers as numbers, text as text, null as
     * NULL).
     */
    private Cursor rawQuery(String sql) {
        // The arguments keep their SQL type here; ActiveAndroid's From turns each one into a
        // string before the query runs.
        final Object[] args = sqlArguments(mArguments);
        return Cache.openDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    static Object[] sqlArguments(List<Object> arguments) {
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = TableInfo.toSqlValue(arguments.get(i));
        }
        return args;
    }
}
