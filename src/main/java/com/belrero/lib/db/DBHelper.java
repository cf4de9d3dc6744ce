/*
 * Wraps one shared xUtils DbUtils handle behind a singleton with create, save, delete, update and
 * query methods. getInstance stores the context, createDB builds the handle from that context, and
 * every other method goes through the static db field, so createDB must run after getInstance and
 * before any other call. Write methods turn a DbException into a printed stack trace and a false
 * result, while query methods turn it into null.
 */
package com.belrero.lib.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBHelper {
	/**
	 * Static, so every caller shares the handle built by the latest createDB call; it stays null
	 * until createDB runs.
	 */
	private static DbUtils db = null;
	private static DBHelper instance = null;
	/**
	 * Overwritten on each getInstance call, so createDB uses the context of the most recent
	 * caller.
	 */
	private static Context mContext;
	

	/**
	 * Creates the instance lazily without locking; the context is replaced even when the instance
	 * already exists.
	 */
	public static DBHelper getInstance(Context mCon) {
		mContext = mCon;
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}
	
	/**
	 * Returns null before createDB has run.
	 */
	public static DbUtils getDBUtils(){
		return db;
	}
	

	// 创建数据库
	public void createDB(String db_name, int db_version) {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext);
		daoConfig.setDbName(db_name);
		daoConfig.setDbVersion(db_version);
		// A second call replaces the shared handle for all callers, not just this one.
		db = DbUtils.create(daoConfig);
	}

	// 创建表
	public boolean createTable(Class<?> entityType) {
		boolean result;
		try {
			db.createTableIfNotExist(entityType);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 创建表
	public boolean createTableByObject(Object entity) {
		boolean result;
		try {
			// Saves the entity through the same call as insert; the flag only says whether the
			// save threw.
			db.save(entity);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 删除表
	public boolean deleteTable(Class<?> entityType) {
		boolean result;
		try {
			db.dropTable(entityType);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 插入数据
	public boolean insert(Object entity) {
		boolean result;
		try {
			db.save(entity);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 插入数据
	public boolean insertList(List<?> datas) {
		boolean result;
		try {
			db.saveAll(datas);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 插入数据或更新数据
	public boolean insertOrUpdateList(List<?> datas) {
		boolean result;
		try {
			// saveOrUpdateAll lets items that already exist be updated instead of inserted.
			db.saveOrUpdateAll(datas);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 删除表中指定实体数据信息
	public boolean delete(Object entity) {
		boolean result;
		try {
			db.delete(entity);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 删除表中指定条件的数据信息
	public boolean deleteByWhere(Class<?> entityType, WhereBuilder builder) {
		boolean result;
		try {
			// Removes every row of the entity's table that matches builder.
			db.delete(entityType, builder);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 删除表中指定ID的数据信息
	public boolean delete(Class<?> entityType, Object id) {
		boolean result;
		try {
			db.deleteById(entityType, id);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 批量删除数据
	public boolean deleteList(List<?> datas) {
		boolean result;
		try {
			db.deleteAll(datas);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 删除表中全部数据
	public boolean deleteAll(Class<?> entityType) {
		boolean result;
		try {
			// Empties the table but keeps it, whereas deleteTable drops the table itself.
			db.deleteAll(entityType);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 更新数据
	public boolean update(Object entity) {
		boolean result = false;
		try {
			db.update(entity);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 更新指定列
	public boolean update(Object entity, String columnName) {
		boolean result = true;
		try {
			// Only the named column is written; the flag starts true and is cleared only when
			// DbException is thrown.
			db.update(entity, columnName);
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 按条件更新指定列
	public boolean update(Object entity, WhereBuilder builder, String columnName) {
		boolean result = true;
		try {
			// Writes the named column from entity into every row matching builder, not only the
			// entity's own row.
			db.update(entity, builder, columnName);
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 批量更新
	public boolean updateAll(List<?> datas, WhereBuilder builder, String columnName) {
		boolean result = true;
		try {
			db.updateAll(datas,builder,columnName);
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}


	// 查询数据
	public Object select(Class<?> entityType, Object id) {
		Object result;
		try {
			result = db.findById(entityType, id);
		} catch (DbException e) {
			e.printStackTrace();
			// A null result therefore covers both a row that was not found and a failed query.
			result = null;
		}
		return result;
	}

	// 查询数据
	public <T> List<T> selectAll(Class<T> entityType) {
		List<T> list;
		try {
			list = db.findAll(entityType);
		} catch (DbException e) {
			e.printStackTrace();
			// Callers must check for null here as well as for an empty list.
			list = null;
		}
		return list;
	}

	// 查询数据
	public List select(Selector selector) {
		List<?> list;
		try {
			// Returned as a raw list, so the element type follows the selector's entity class.
			list = db.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 查询数据
	public List<?> selectModels(DbModelSelector selector) {
		List<DbModel> list;
		try {
			// Rows come back as DbModel values rather than entity objects.
			list = db.findDbModelAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	//查询单个
	public Object selectItem(Selector selector) {
		Object result;
		try {
			// Only the first matching row is returned; null covers both no match and a
			// DbException.
			result = db.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
