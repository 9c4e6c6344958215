// Stand-in for the framework's entity database over Android SQLite: one table per entity class
// (named after it), one column per non-static field; an int/long field "id" is the autoincrement key.
package com.zalneria.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalneria.android.framework.common.util.KeyValue;
import com.zalneria.android.framework.db.sqlite.WhereBuilder;
import com.zalneria.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManager {
    private static final Map<String, DbManager> OPEN = new HashMap<>();
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbManager(SQLiteDatabase database) {
        this.database = database;
    }

    static synchronized DbManager open(Context context, DaoConfig config) {
        String key = System.identityHashCode(context) + "/" + config.dbName;
        DbManager db = OPEN.get(key);
        if (db == null) {
            db = new DbManager(new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase());
            OPEN.put(key, db);
            if (config.dbOpenListener != null) config.dbOpenListener.onDbOpened(db);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void save(Object entity) throws DbException {
        try {
            ContentValues values = values(entity);
            values.remove("id");
            long id = database.insertOrThrow(table(entity.getClass()), null, values);
            Field idField = field(entity.getClass(), "id");
            if (idField != null) idField.set(entity, idField.getType() == long.class ? (Object) id : (Object) (int) id);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Field idField = field(entity.getClass(), "id");
            if (idField == null || ((Number) idField.get(entity)).longValue() == 0) {
                save(entity);
            } else {
                database.replaceOrThrow(table(entity.getClass()), null, values(entity));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            database.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(field(entity.getClass(), "id").get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public int update(Class<?> entityType, WhereBuilder where, KeyValue... keyValues) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (KeyValue kv : keyValues) values.put(kv.key, kv.value == null ? null : kv.value.toString());
            return database.update(table(entityType), values, where.sql, where.args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        try {
            table(entityType);
            return new Selector<>(entityType);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static Field field(Class<?> type, String name) {
        for (Field f : columns(type)) if (f.getName().equals(name)) return f;
        return null;
    }

    /** The table of the entity class, created on first use. */
    private synchronized String table(Class<?> type) {
        String name = type.getSimpleName();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            for (Field f : columns(type)) {
                boolean number = f.getType().isPrimitive() || Number.class.isAssignableFrom(f.getType());
                sql.append('"').append(f.getName()).append("\" ").append(number ? "INTEGER" : "TEXT")
                        .append(f.getName().equals("id") ? " PRIMARY KEY AUTOINCREMENT" : "").append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            database.execSQL(sql.toString());
        }
        return "\"" + name + "\"";
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = f.get(entity);
            if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
            values.put(f.getName(), v == null ? null : v.toString());
        }
        return values;
    }

    public final class Selector<T> {
        private final Class<T> type;
        private String orderBy;

        Selector(Class<T> type) {
            this.type = type;
        }

        public Selector<T> orderBy(String columnName, boolean desc) {
            orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
            return this;
        }

        public T findFirst() throws DbException {
            List<T> all = find("1");
            return all.isEmpty() ? null : all.get(0);
        }

        public List<T> findAll() throws DbException {
            return find(null);
        }

        private List<T> find(String limit) throws DbException {
            List<T> result = new ArrayList<>();
            try (Cursor cursor = database.query(table(type), null, null, null, null, null, orderBy, limit)) {
                while (cursor.moveToNext()) {
                    T entity = type.newInstance();
                    for (Field f : columns(type)) {
                        int i = cursor.getColumnIndex(f.getName());
                        if (i < 0 || cursor.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(i) != 0);
                        else f.set(entity, cursor.getString(i));
                    }
                    result.add(entity);
                }
            } catch (Exception e) {
                throw new DbException(e);
            }
            return result;
        }
    }

    public static final class DaoConfig {
        private String dbName = "qs.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db);
    }
}
