// Stands in for xUtils (com.lidroid.xutils), which is not served: entities kept in SQLite
// (android.database.sqlite), one table per class and one column per field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table name: the class name with dots as underscores. Columns: the non-static fields, of type
 * String, int, double or byte[], named as the fields. Key: the @Id field; an int key is assigned by
 * SQLite when it is 0 on save and written back into the entity.
 */
public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(DaoConfig daoConfig) {
		// Unlike xUtils, whose DaoConfig defaults to a database named xUtils.db at version 1 and
		// runs an upgrade listener when the stored version differs, this opens dbName exactly as
		// set, with no default, and writes dbVersion directly with no upgrade step.
		SQLiteDatabase database = daoConfig.context.openOrCreateDatabase(daoConfig.dbName, Context.MODE_PRIVATE, null);
		database.setVersion(daoConfig.dbVersion);
		return new DbUtils(database);
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName;
		private int dbVersion;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Field id = idField(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(tableName(entityType)) + " (");
		String separator = "";
		for (Field field : columns(entityType)) {
			sql.append(separator).append(quote(field.getName())).append(' ');
			if (!field.equals(id)) {
				sql.append(sqlType(field.getType()));
			} else if (isAutoIncrement(id)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(sqlType(field.getType())).append(" PRIMARY KEY");
			}
			separator = ", ";
		}
		execute(sql.append(')').toString());
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execute("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, SQLiteDatabase.CONFLICT_ABORT);
	}

	/**
	 * All or nothing, in one transaction.
	 */
	public void saveAll(List<?> entities) throws DbException {
		insertAll(entities, SQLiteDatabase.CONFLICT_ABORT);
	}

	/**
	 * As saveAll, but a row with the same key is replaced.
	 */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		insertAll(entities, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void insertAll(List<?> entities, int conflictAlgorithm) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		createTableIfNotExist(entities.get(0).getClass());
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				insert(entity, conflictAlgorithm);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private void insert(Object entity, int conflictAlgorithm) throws DbException {
		Field id = idField(entity.getClass());
		ContentValues values = values(entity);
		boolean newKey = isAutoIncrement(id) && (Integer) get(id, entity) == 0;
		if (newKey) {
			values.remove(quote(id.getName()));
		}
		try {
			long rowId = database.insertWithOnConflict(quote(tableName(entity.getClass())), null, values, conflictAlgorithm);
			if (rowId == -1) {
				throw new DbException("insert failed: " + entity);
			}
			if (newKey) {
				id.set(entity, (int) rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes the named columns (all when none is named) of the row with the entity's key.
	 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Field id = idField(entity.getClass());
		update(entity, WhereBuilder.b(id.getName(), "=", get(id, entity)), updateColumnNames);
	}

	/**
	 * Writes the named columns (all when none is named), but never the key, of the matching rows.
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (!tableExists(entity.getClass())) {
			return;
		}
		ContentValues values = values(entity, updateColumnNames);
		values.remove(quote(idField(entity.getClass()).getName()));
		try {
			database.update(quote(tableName(entity.getClass())), values, whereBuilder.getSql(), whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		for (Object entity : entities) {
			update(entity, whereBuilder, updateColumnNames);
		}
	}

	public void delete(Object entity) throws DbException {
		Field id = idField(entity.getClass());
		delete(entity.getClass(), WhereBuilder.b(id.getName(), "=", get(id, entity)));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		delete(entityType, WhereBuilder.b(idField(entityType).getName(), "=", idValue));
	}

	public void deleteAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			delete(entity);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, new WhereBuilder());
	}

	/**
	 * Nothing happens when the table does not exist.
	 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableExists(entityType)) {
			return;
		}
		try {
			database.delete(quote(tableName(entityType)), whereBuilder.getSql(), whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(idField(entityType).getName(), "=", idValue));
	}

	/**
	 * Null when the table does not exist.
	 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/**
	 * Null when the table does not exist.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return find(selector, false);
	}

	/**
	 * Null when the table does not exist or no row matches.
	 */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = find(selector, true);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The app never builds a DbModelSelector, so there is nothing to read: always null.
	 */
	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> find(Selector selector, boolean first) throws DbException {
		Class<?> entityType = selector.getEntityType();
		if (!tableExists(entityType)) {
			return null;
		}
		List<Field> columns = columns(entityType);
		Cursor cursor = select(selector, first);
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				Object entity = entityType.getDeclaredConstructor().newInstance();
				for (Field field : columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index != -1 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				list.add((T) entity);
			}
			return list;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
	}

	private Cursor select(Selector selector, boolean first) throws DbException {
		WhereBuilder where = selector.getWhere();
		String sql = "SELECT * FROM " + quote(tableName(selector.getEntityType()))
				+ (where.getSql() == null ? "" : " WHERE " + where.getSql()) + (first ? " LIMIT 1" : "");
		return query(sql, where.getArgs());
	}

	private boolean tableExists(Class<?> entityType) throws DbException {
		Cursor cursor = query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", tableName(entityType));
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private Cursor query(String sql, String... args) throws DbException {
		try {
			return database.rawQuery(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void execute(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> entityType) {
		for (Field field : columns(entityType)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		// A class with no @Id field gives null in this stub, unlike xUtils, which falls back to a
		// field named id or _id.
		return null;
	}

	private static boolean isAutoIncrement(Field id) {
		// Only an int key is auto-assigned in this stub, while xUtils also treats Integer, long
		// and Long keys as auto-increment.
		return id.getType() == int.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class) {
			return "INTEGER";
		}
		if (type == double.class) {
			return "REAL";
		}
		// Every type other than these three maps to BLOB in this stub, whereas xUtils gives long,
		// boolean, Date and other types their own converted columns.
		return "BLOB";
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == int.class) {
			return cursor.getInt(index);
		}
		if (type == double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getBlob(index);
	}

	/**
	 * Keys are quoted column names, since SQLiteDatabase puts them into its SQL as they are.
	 */
	private static ContentValues values(Object entity, String... columnNames) throws DbException {
		List<String> only = columnNames.length == 0 ? null : Arrays.asList(columnNames);
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (only != null && !only.contains(field.getName())) {
				continue;
			}
			String key = quote(field.getName());
			Object value = get(field, entity);
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof String) {
				values.put(key, (String) value);
			} else if (value instanceof Integer) {
				values.put(key, (Integer) value);
			} else if (value instanceof Double) {
				values.put(key, (Double) value);
			} else {
				values.put(key, (byte[]) value);
			}
		}
		return values;
	}
}
