// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: a SELECT on one model's table with a where clause whose values are parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private String where;
    private Object[] arguments = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** The clause holds a ? for each argument. */
    public From where(String clause, Object... args) {
        where = clause;
        arguments = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Cache.getTableName(type));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    /** The arguments as SQLite binds them: true and false as 1 and 0, a model as its Id. */
    public String[] getArguments() {
        String[] args = new String[arguments.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = arguments[i];
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            } else if (arg instanceof Model) {
                arg = ((Model) arg).getId();
            }
            args[i] = String.valueOf(arg);
        }
        return args;
    }

    /** The matching rows; a row already loaded comes back as the same object, refreshed. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) query(toSql());
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = (List<T>) query(toSql() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Model> query(String sql) {
        ActiveAndroid.log(sql);
        List<Model> rows = new ArrayList<>();
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, getArguments())) {
            int id = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                Model row = Cache.getEntity(type, cursor.getLong(id));
                if (row == null) {
                    row = type.getDeclaredConstructor().newInstance();
                }
                row.loadFromCursor(cursor);
                Cache.addEntity(row);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
