/*
 * Keeps one version row per local table name in the AppConfigMDL table, read by name and written
 * as an insert-or-update.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.AppConfigMDL;
import com.belrero.lib.db.DBHelper;

public class AppConfigDAL {
	Context mContext;
	DBHelper dbHelper;
	public AppConfigDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}

	public AppConfigMDL selectByName(String tablename){
		Selector selector = Selector.from(AppConfigMDL.class).where("tablename","=",tablename);
		AppConfigMDL mdl = (AppConfigMDL)dbHelper.selectItem(selector);
		return mdl;
	}

    /**
     * Looks the row up first and treats null as no row yet: a new row is inserted, otherwise only
     * tableversion changes and the row is updated; the helper's boolean result is returned.
     * Appending "" turns a null version into the text "null".
     */
    public boolean updateVersion(String tableVersion,String tableName){
        AppConfigMDL appConfigMDL = selectByName(tableName);
        boolean result = false;
        if(appConfigMDL == null){
            appConfigMDL = new AppConfigMDL();
            appConfigMDL.setTablename(tableName);
            appConfigMDL.setTableversion(tableVersion+"");
            result = dbHelper.insert(appConfigMDL);
        }else{
            appConfigMDL.setTableversion(tableVersion+"");
            result = dbHelper.update(appConfigMDL);
        }
        return result;
    }
	
	public boolean deletAll(){
		return dbHelper.deleteAll(AppConfigMDL.class);
	}
}
