// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: the table of one model class, read from its @Table and @Column annotations.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

final class TableInfo {
    static final String ID = "Id";

    final Class<? extends Model> type;
    final String name;
    /** Column name to field, the subclass's fields first, then its superclasses' up to Model. */
    final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        name = table.name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name(), field);
                }
            }
        }
    }

    /** SQLite type of a column; a model reference is stored as the referenced row's Id. */
    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("No column type for " + type.getName());
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
        }
        return sql.append(')').toString();
    }
}
