/*
 * Looks up, adds and removes load page settings keyed by mapid through the shared DBHelper.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.lib.db.DBHelper;

public class LoadPageSettingDAL {
	Context mContext;
	DBHelper dbHelper;
	public LoadPageSettingDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}
	public LoadPageSettingMDL selectByMapid(String mapid){
        LoadPageSettingMDL mdl = null;
       try
        {
            // Building the selector is inside the try as well, so any failure during lookup
            // returns null.
            Selector selector = Selector.from(LoadPageSettingMDL.class).where("mapid","=",mapid);
            mdl = (LoadPageSettingMDL)dbHelper.selectItem(selector);
        }
        catch (Exception e)
        {
        }
		return mdl;
	}
	
	public boolean insertItem(LoadPageSettingMDL mdl){
		return dbHelper.insert(mdl);
	}
	
	public boolean deleteItem(LoadPageSettingMDL mdl){
		return dbHelper.delete(mdl);
	}
}
