/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal, a modified afinal that no registry serves):
 * stores plain objects in SQLite, one table per class (the class name with '.' as '_'), one column
 * per non-static, non-transient String, number or boolean field, the primary key being the field "id" or
 * "_id". Its one caller is util/DBUtils.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * One instance per database file.
     */
    public static synchronized FinalDb create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        FinalDb finalDb = instances.get(path);
        if (finalDb == null) {
            finalDb = new FinalDb(context);
            instances.put(path, finalDb);
        }
        return finalDb;
    }

    /**
     * A plain INSERT: saving an id that is already stored throws.
     */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        for (Field field : columns(clazz)) {
            Object value = get(field, entity);
            if (value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        db.insertOrThrow(tableName(clazz), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null, null);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = query(clazz, "\"" + idField(clazz).getName() + "\" = ?",
                new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = idField(clazz);
        Object id = get(idField, entity);
        if (id == null) {
            throw new IllegalArgumentException("delete: " + clazz.getName() + " has a null id");
        }
        db.delete(tableName(clazz), "\"" + idField.getName() + "\" = ?", new String[]{id.toString()});
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(tableName(clazz), null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-arg constructor", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-arg constructor", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private synchronized void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        Field idField = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field field : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.getName().equals(idField.getName())) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        Field id = null;
        for (Field field : columns(clazz)) {
            if (field.getName().equals("_id")) {
                return field;
            }
            if (field.getName().equals("id")) {
                id = field;
            }
        }
        if (id == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no id or _id field");
        }
        return id;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
