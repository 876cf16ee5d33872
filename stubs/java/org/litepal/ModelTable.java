// Stand-in for LitePal (org.litepal; not available here): maps a model class to a table named
// after the class, one column per instance field (String, int, long, short, float, double,
// boolean) plus an "id" primary key; a model field named id holds that key.
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables come from each model's fields the first time its class is used, unlike LitePal, which
 * creates and upgrades them from the classes listed in litepal.xml; a field added after its table
 * exists gets no column here.
 */
public class ModelTable {
    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();

    final String name;
    final List<Field> fields = new ArrayList<>();
    Field idField;

    private ModelTable(Class<?> modelClass) {
        name = modelClass.getSimpleName().toLowerCase();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                } else {
                    fields.add(f);
                }
            }
        }
    }

    /** The table of a model class, created in the current database if it isn't there yet. */
    static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            TABLES.put(modelClass, table);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : table.fields) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return table;
    }

    /** Inserts the model as a new row and gives its id field the row id. */
    public static long insert(Object model) {
        // Every call adds a new row, unlike LitePal, whose save() updates the row of a model that
        // is already stored.
        ModelTable table = of(model.getClass());
        long id = LitePal.getDatabase().insert(table.name, null, table.values(model));
        if (id != -1) table.setId(model, id);
        return id;
    }

    /** Writes the model's field values into every row matching conditions; returns the row count. */
    public static int update(Object model, String... conditions) {
        // Every field is written, nulls, zeros and false included, unlike LitePal's updateAll,
        // which skips fields left at default values unless setToDefault names them.
        ModelTable table = of(model.getClass());
        String selection = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePal.getDatabase().update(table.name, table.values(model), selection, args);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        // Fields of other types, such as Date, which LitePal stores, get no column here and are
        // skipped.
        return null;
    }

    ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    void setId(Object model, long id) {
        if (idField == null) return;
        try {
            setField(idField, model, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : fields) {
                int col = cursor.getColumnIndex(f.getName());
                if (col < 0 || cursor.isNull(col)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, cursor.getString(col));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(col));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(col));
                else setField(f, model, cursor.getLong(col));
            }
            setId(model, cursor.getLong(cursor.getColumnIndex("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets an integer-like or boolean field from a stored whole number. */
    private static void setField(Field f, Object model, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(model, (int) v);
        else if (t == long.class || t == Long.class) f.set(model, v);
        else if (t == short.class || t == Short.class) f.set(model, (short) v);
        else if (t == boolean.class || t == Boolean.class) f.set(model, v != 0);
    }
}
