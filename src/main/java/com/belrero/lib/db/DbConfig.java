/*
 * Builds xUtils DaoConfig objects, either with the fixed default name and version or with
 * caller-supplied ones; nothing is cached, so each call returns a new config.
 */
package com.belrero.lib.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbConfig {
	public static final String DB_NAME = "belrero_db";
	public static final int DB_VERSION = 1;
	
	public static DbUtils.DaoConfig getConfig(Context mContext){
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext);
		daoConfig.setDbName(DB_NAME);
		daoConfig.setDbVersion(DB_VERSION);
		return daoConfig;
	}
	
	public static DbUtils.DaoConfig getConfig(Context mContext,String db_name,int db_version){
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext);
		daoConfig.setDbName(db_name);
		daoConfig.setDbVersion(db_version);
		return daoConfig;
	}
}
