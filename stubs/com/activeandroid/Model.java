// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: a row of the table its subclass names with @Table, one column per @Column field
// plus the Id the row gets on its first save.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row on the first save and updates it afterwards; returns its Id. */
    public Long save() {
        TableInfo table = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Object value = column.getValue().get(this);
                String name = column.getKey();
                if (value instanceof Model) {
                    value = ((Model) value).getId();
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase().insertOrThrow(table.name, null, values);
        } else {
            Cache.openDatabase().update(table.name, values, TableInfo.ID + " = ?", new String[]{mId.toString()});
        }
        Cache.addEntity(this);
        return mId;
    }

    /** Deletes the row; the object has no Id afterwards, so a later save inserts it again. */
    public void delete() {
        if (mId == null) {
            return;
        }
        TableInfo table = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(table.name, TableInfo.ID + " = ?", new String[]{mId.toString()});
        Cache.removeEntity(this);
        mId = null;
    }

    /** Reads the columns of the cursor's current row into this object. */
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor cursor) {
        TableInfo table = Cache.getTableInfo(getClass());
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID));
        try {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                Field field = column.getValue();
                Class<?> type = field.getType();
                if (index < 0 || (cursor.isNull(index) && type.isPrimitive())) {
                    continue;
                }
                Object value;
                if (cursor.isNull(index)) {
                    value = null;
                } else if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = load((Class<? extends Model>) type, cursor.getLong(index));
                }
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row with this Id, from the cache of loaded models when it is there; null if none. */
    @SuppressWarnings("unchecked")
    private static <T extends Model> T load(Class<T> type, long id) {
        Model cached = Cache.getEntity(type, id);
        if (cached != null) {
            return (T) cached;
        }
        return new Select().from(type).where(TableInfo.ID + " = ?", id).executeSingle();
    }
}
