// Stand-in for LitePal (org.litepal.LitePal), which no registry serves: the same static calls, backed by
// android.database.sqlite. Reads assets/litepal.xml (dbname, version, mapped classes); one table per class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> readyTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();

    /** A new application (as each test run makes) closes the database opened for the previous one. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context && database != null) {
            database.close();
            database = null;
        }
        context = app;
    }

    /** Opens the database named in assets/litepal.xml (default "litepal"), creating the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        String dbName = "litepal";
        int version = 1;
        List<String> mapped = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if ("dbname".equals(tag)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(tag)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(tag)) {
                    mapped.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (java.io.FileNotFoundException e) {
            // no litepal.xml: default name and version, tables made on first use
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        readyTables.clear();
        for (String name : mapped) {
            try {
                ensureTable(Class.forName(name.trim()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class: " + name, e);
            }
        }
        if (database.getVersion() < version) {
            database.setVersion(version);
        }
        return database;
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    /** All rows of the class, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new FluentQuery().find(modelClass);
        }
        StringBuilder clause = new StringBuilder("id in (");
        String[] args = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        args[0] = clause.append(")").toString();
        return where(args).find(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id=?", String.valueOf(id));
    }

    /** conditions: a WHERE fragment with ? marks, then its values; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        String table = ensureTable(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        Object[] where = bindable(conditions);
        return db.delete(table, (String) where[0], (String[]) where[1]);
    }

    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = getDatabase();
        boolean all = true;
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                all &= model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return all;
    }

    // ---- shared by FluentQuery and LitePalSupport ----

    /** Creates the class's table, or adds the columns it lacks; returns the table name. */
    public static synchronized String ensureTable(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (readyTables.contains(modelClass)) {
            return table;
        }
        SQLiteDatabase db = getDatabase();
        List<Field> fields = columns(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        Set<String> present = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                present.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        }
        for (Field f : fields) {
            if (!present.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
            }
        }
        readyTables.add(modelClass);
        return table;
    }

    /** The stored fields of a class (its own and its superclasses'), without the id. */
    public static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> list = columnCache.get(modelClass);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        columnCache.put(modelClass, list);
        return list;
    }

    public static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    public static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                String name = "\"" + f.getName() + "\""; // quoted, as a field may be named like an SQL word ("select")
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(name, ((Date) v).getTime());
                else if (v instanceof Character) values.put(name, v.toString());
                else if (v instanceof byte[]) values.put(name, (byte[]) v);
                else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> List<T> read(Class<T> modelClass, Cursor c) {
        List<T> result = new ArrayList<>();
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            index.put(c.getColumnName(i).toLowerCase(Locale.ROOT), i);
        }
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            Field id = idField(modelClass);
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                if (id != null && index.containsKey("id")) {
                    long v = c.getLong(index.get("id"));
                    if (id.getType() == int.class || id.getType() == Integer.class) id.set(model, (int) v);
                    else id.set(model, v);
                }
                for (Field f : columns(modelClass)) {
                    Integer i = index.get(f.getName().toLowerCase(Locale.ROOT));
                    if (i == null || (c.isNull(i) && !f.getType().isPrimitive())) continue;
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                    else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                    else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                    else if (t == char.class || t == Character.class) {
                        String s = c.getString(i);
                        if (s != null && !s.isEmpty()) f.set(model, s.charAt(0));
                    } else if (t == byte[].class) f.set(model, c.getBlob(i));
                    else f.set(model, c.getString(i));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return result;
    }

    /**
     * Splits LitePal-style conditions (clause, then values) into {clause, String[] values}. A null value
     * becomes a NULL literal in the clause, since SQLite binds only non-null strings here.
     */
    static Object[] bindable(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null) {
            return new Object[]{null, null};
        }
        String clause = conditions[0];
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        int arg = 1;
        char quote = 0;
        for (int i = 0; i < clause.length(); i++) {
            char ch = clause.charAt(i);
            if (quote != 0) {
                if (ch == quote) quote = 0;
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '?') {
                String v = arg < conditions.length ? conditions[arg] : null;
                arg++;
                if (v == null) {
                    sql.append("NULL");
                    continue;
                }
                args.add(v);
            }
            sql.append(ch);
        }
        return new Object[]{sql.toString(), args.toArray(new String[0])};
    }
}
