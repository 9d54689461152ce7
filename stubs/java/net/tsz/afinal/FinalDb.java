// Replacement for the afinal library's FinalDb (not served by a registry), written from this app's calls: a SQLite
// object store. One table per bean class, named after the class's full name with '.' -> '_', created on first use;
// columns are the bean's own non-static fields of simple types, `id` the key (auto-increment when an integer).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FinalDb {
	private final Context context;
	private final String dbName;
	private SQLiteDatabase db;
	private final HashSet<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		this.db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Every call opens a new instance with its own record of created tables; afinal hands back one
	 * shared instance per database name.
	 */
	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	/** 关闭数据库文件(它将被替换时); 下次使用时重新打开 */
	public synchronized void close() {
		db.close();
	}

	private synchronized SQLiteDatabase db() {
		if (!db.isOpen()) {
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			created.clear();
		}
		return db;
	}

	/** 插入一行; 整数id由数据库生成并写回对象 */
	public void save(Object bean) {
		ContentValues values = new ContentValues();
		Field autoKey = null;
		for (Field f : columns(bean.getClass())) {
			if (isKey(f) && "INTEGER".equals(sqlType(f))) {
				autoKey = f;
			} else {
				put(values, f, bean);
			}
		}
		long rowid = db().insertOrThrow(table(bean.getClass()), null, values);
		if (autoKey != null) {
			set(autoKey, bean, autoKey.getType() == long.class || autoKey.getType() == Long.class ? (Object) rowid : (Object) (int) rowid);
		}
	}

	/** 把对象的非空字段(id除外)写入符合where的行 */
	public void update(Object bean, String where) {
		ContentValues values = new ContentValues();
		for (Field f : columns(bean.getClass())) {
			if (!isKey(f) && get(f, bean) != null) {
				put(values, f, bean);
			}
		}
		if (values.size() > 0) {
			db().update(table(bean.getClass()), values, where, null);
		}
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db().delete(table(clazz), where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = db().query(table(clazz), null, where, null, null, null, orderBy);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						Class<?> t = f.getType();
						set(f, bean, t == String.class ? c.getString(i) : t == int.class || t == Integer.class ? c.getInt(i)
								: t == long.class || t == Long.class ? c.getLong(i)
								: t == float.class || t == Float.class ? (Object) c.getFloat(i) : (Object) c.getDouble(i));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** 表名; 第一次用到时建表 */
	private synchronized String table(Class<?> clazz) {
		String name = "\"" + clazz.getName().replace('.', '_') + "\"";
		if (created.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Field f : columns(clazz)) {
				sql.append(f.getName()).append(' ').append(sqlType(f));
				if (isKey(f)) {
					sql.append("INTEGER".equals(sqlType(f)) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			db().execSQL(sql.toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			// Fields of other types, such as boolean or Date, get no column and are neither saved
			// nor read, while afinal stores those too.
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isKey(Field f) {
		return "id".equals(f.getName());
	}

	private static String sqlType(Field f) {
		Class<?> t = f.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** 值以文本交给SQLite, 由列的类型转换 */
	private static void put(ContentValues values, Field f, Object bean) {
		Object v = get(f, bean);
		values.put(f.getName(), v == null ? null : v.toString());
	}

	private static Object get(Field f, Object bean) {
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object bean, Object value) {
		try {
			f.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
