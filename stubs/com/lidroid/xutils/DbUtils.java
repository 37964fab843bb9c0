/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体数据库（Android SQLite）。表名为类的简单名或 @Table(name)；列为类自己声明的非 static 字段
 * （String、int、long、double、boolean），int 字段 id 为 INTEGER PRIMARY KEY AUTOINCREMENT。
 * 实体需要无参构造方法。
 */
public class DbUtils {

	private static final Map<String, DbUtils> OPENED = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** 打开（不存在则创建）应用数据库目录下的 dbName；同一个库返回同一个对象 */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils utils = OPENED.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPENED.put(path, utils);
		}
		return utils;
	}

	/** 第一条符合条件的记录，没有（或表还不存在）时为 null */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		String table = tableName(type);
		try {
			Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
			boolean exists;
			try {
				exists = c.moveToFirst();
			} finally {
				c.close();
			}
			if (!exists) {
				return null;
			}
			WhereBuilder where = selector.getWhere();
			boolean hasWhere = where != null && where.getSql().length() > 0;
			c = db.rawQuery("SELECT * FROM " + quote(table) + (hasWhere ? " WHERE " + where.getSql() : "") + " LIMIT 1",
					hasWhere ? where.getArgs() : null);
			try {
				return c.moveToFirst() ? (T) toEntity(type, c) : null;
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new DbException(table, e);
		}
	}

	/** 在一个事务里插入全部实体（表不存在时先建表），并把新行号写回 id 为 0 的实体 */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Set<Class<?>> created = new HashSet<Class<?>>();
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				if (created.add(entity.getClass())) {
					createTable(entity.getClass());
				}
				insert(entity);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new DbException("saveAll", e);
		} catch (IllegalAccessException e) {
			throw new DbException("saveAll", e);
		} finally {
			db.endTransaction();
		}
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			Class<?> t = f.getType();
			sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ');
			if (isId(f)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER");
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private void insert(Object entity) throws IllegalAccessException {
		List<Field> fields = new ArrayList<Field>();
		Field id = null;
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : columns(entity.getClass())) {
			if (isId(f) && f.getInt(entity) == 0) {
				id = f;
				continue;
			}
			names.append(names.length() > 0 ? ", " : "").append(quote(f.getName()));
			marks.append(marks.length() > 0 ? ", ?" : "?");
			fields.add(f);
		}
		String table = quote(tableName(entity.getClass()));
		SQLiteStatement st = db.compileStatement(fields.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
				: "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				Class<?> t = f.getType();
				Object v = f.get(entity);
				if (v == null) {
					st.bindNull(i + 1);
				} else if (t == String.class) {
					st.bindString(i + 1, (String) v);
				} else if (t == double.class) {
					st.bindDouble(i + 1, (Double) v);
				} else if (t == boolean.class) {
					st.bindLong(i + 1, (Boolean) v ? 1 : 0);
				} else {
					st.bindLong(i + 1, ((Number) v).longValue());
				}
			}
			// This stub writes the new row id back inside saveAll, whereas xUtils's saveAll leaves
			// the entity's id as it is and only saveBindingIdAll sets it.
			long row = st.executeInsert();
			if (id != null) {
				id.setInt(entity, (int) row);
			}
		} finally {
			st.close();
		}
	}

	private static Object toEntity(Class<?> type, Cursor c) throws DbException {
		try {
			Constructor<?> k = type.getDeclaredConstructor();
			k.setAccessible(true);
			Object entity = k.newInstance();
			for (Field f : columns(type)) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class) {
					f.setInt(entity, c.getInt(i));
				} else if (t == long.class) {
					f.setLong(entity, c.getLong(i));
				} else if (t == double.class) {
					f.setDouble(entity, c.getDouble(i));
				} else {
					f.setBoolean(entity, c.getInt(i) != 0);
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DbException(type.getName(), e);
		}
	}

	/**
	 * Only String, int, long, double and boolean fields declared by the class itself become
	 * columns, unlike xUtils, whose converters also map types such as Float and Date.
	 */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
				continue;
			}
			if (t == String.class || t == int.class || t == long.class || t == double.class || t == boolean.class) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && f.getType() == int.class;
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	private static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
