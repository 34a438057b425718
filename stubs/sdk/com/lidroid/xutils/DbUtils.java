// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils stores entities in a
// SQLite file, one table per class, one column per field of a simple type, keyed by the @Id field.
// All values are passed to SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (creating if needed) the database file dbDir/dbName; one instance per file. */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = dbDir != null ? new File(dbDir, dbName) : context.getDatabasePath(dbName);
		String key = file.getAbsolutePath();
		DbUtils dbUtils = INSTANCES.get(key);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			INSTANCES.put(key, dbUtils);
		}
		return dbUtils;
	}

	public void save(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		try {
			createTableIfNeeded(table);
			ContentValues values = new ContentValues();
			for (Field field : table.columns) {
				if (field == table.id && table.autoIncrement && ((Number) field.get(entity)).longValue() == 0) {
					continue;
				}
				putValue(values, field.getName(), field.get(entity));
			}
			long rowId = database.insertOrThrow(table.name, null, values);
			// Writes the new row id back into a zero int or long key; in xUtils that is
			// saveBindingId's work, and save leaves the entity's field as it was.
			if (table.autoIncrement && ((Number) table.id.get(entity)).longValue() == 0) {
				if (table.id.getType() == int.class || table.id.getType() == Integer.class) {
					table.id.set(entity, (int) rowId);
				} else {
					table.id.set(entity, rowId);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row whose key equals the entity's @Id value. */
	public void delete(Object entity) throws DbException {
		Table table = Table.of(entity.getClass());
		try {
			createTableIfNeeded(table);
			Object id = table.id.get(entity);
			if (id == null) {
				throw new DbException("id of " + table.name + " is null");
			}
			database.delete(table.name, quote(table.id.getName()) + " = ?", new String[]{String.valueOf(toSqlValue(id))});
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = Table.of(entityType);
		try {
			createTableIfNeeded(table);
			database.delete(table.name, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * A class with no table yet gets one here and the result is an empty list, whereas xUtils
	 * findAll returns null for a missing table.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = Table.of(selector.getEntityType());
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			createTableIfNeeded(table);
			List<Object> args = selector.getWhereArgs();
			String[] whereArgs = new String[args.size()];
			for (int i = 0; i < whereArgs.length; i++) {
				whereArgs[i] = String.valueOf(toSqlValue(args.get(i)));
			}
			String limit = selector.getLimit() >= 0 ? String.valueOf(selector.getLimit()) : null;
			cursor = database.query(table.name, null, selector.getWhere(), whereArgs, null, null, selector.getOrderBy(), limit);
			while (cursor.moveToNext()) {
				result.add((T) table.read(cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** The first row the selector finds, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	private synchronized void createTableIfNeeded(Table table) {
		if (createdTables.contains(table.type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
		for (int i = 0; i < table.columns.size(); i++) {
			Field field = table.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			if (field == table.id) {
				sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		database.execSQL(sql.append(")").toString());
		createdTables.add(table.type);
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * Fields of type char, byte or byte[] are left out of the table here, although xUtils has
	 * column converters for them and stores them.
	 */
	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() && type != char.class && type != byte.class || type == String.class
				|| type == Integer.class || type == Long.class || type == Boolean.class || type == Short.class
				|| type == Float.class || type == Double.class || type == Date.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Object toSqlValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		value = toSqlValue(value);
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, ((Number) value).longValue());
		}
	}

	/** How one entity class maps to its table. */
	private static class Table {
		private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

		final Class<?> type;
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		final Field id;
		final boolean autoIncrement;

		static synchronized Table of(Class<?> type) throws DbException {
			Table table = TABLES.get(type);
			if (table == null) {
				table = new Table(type);
				TABLES.put(type, table);
			}
			return table;
		}

		private Table(Class<?> type) throws DbException {
			this.type = type;
			this.name = type.getName().replace('.', '_');
			Field idField = null;
			Field namedId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isSimple(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					columns.add(field);
					if (field.getAnnotation(Id.class) != null) {
						idField = field;
					} else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						namedId = field;
					}
				}
			}
			id = idField != null ? idField : namedId;
			if (id == null) {
				throw new DbException(type.getName() + " has no @Id field");
			}
			Class<?> idType = id.getType();
			autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		}

		Object read(Cursor cursor) throws Exception {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (Field field : columns) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> t = field.getType();
				if (t == String.class) {
					field.set(entity, cursor.getString(index));
				} else if (t == int.class || t == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(entity, cursor.getInt(index) != 0);
				} else if (t == short.class || t == Short.class) {
					field.set(entity, cursor.getShort(index));
				} else if (t == float.class || t == Float.class) {
					field.set(entity, cursor.getFloat(index));
				} else if (t == double.class || t == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else if (t == Date.class) {
					field.set(entity, new Date(cursor.getLong(index)));
				}
			}
			return entity;
		}
	}
}
