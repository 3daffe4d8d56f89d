// Small replacement for the ActiveAndroid ORM (not served by any registry), written from the
// app's calls: the open database, the tables of the configured models, and the loaded models
// by table and id, so that a row read twice gives the same object until the cache is cleared.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Cache {
    private static final Map<Class<?>, TableInfo> tables = new LinkedHashMap<>();
    private static final Map<String, Model> entities = new HashMap<>();
    private static SQLiteOpenHelper helper;

    private Cache() {
    }

    /** Opens the configured database; a second call closes the first one. */
    static synchronized void initialize(Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        tables.clear();
        entities.clear();
        for (Class<? extends Model> type : configuration.modelClasses) {
            tables.put(type, new TableInfo(type));
        }
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
                configuration.databaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db);
            }
        };
    }

    /** Creates missing tables and adds the columns a table lacks. */
    private static void createTables(SQLiteDatabase db) {
        for (TableInfo table : tables.values()) {
            db.execSQL(table.createSql());
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                if (!existing.contains(column.getKey())) {
                    db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + column.getKey() + " "
                            + TableInfo.sqlType(column.getValue().getType()));
                }
            }
        }
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    static synchronized TableInfo getTableInfo(Class<?> type) {
        TableInfo table = tables.get(type);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " is not a model of the Configuration");
        }
        return table;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).name;
    }

    private static String key(Class<?> type, long id) {
        return type.getName() + "@" + id;
    }

    public static synchronized Model getEntity(Class<?> type, long id) {
        return entities.get(key(type, id));
    }

    public static synchronized void addEntity(Model model) {
        entities.put(key(model.getClass(), model.getId()), model);
    }

    static synchronized void removeEntity(Model model) {
        entities.remove(key(model.getClass(), model.getId()));
    }

    static synchronized void clear() {
        entities.clear();
    }
}
