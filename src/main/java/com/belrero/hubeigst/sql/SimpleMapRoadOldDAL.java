/*
 * Stores and reads the simplified road map rows (SimpleMapRoadOldMDL) through the shared DBHelper
 * from CurrApplication. A lookup by roadoldid returns null on failure, and selectAll never returns
 * null. The insert and delete methods forward directly to the helper without catching errors.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.SimpleMapRoadOldMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 简图数据表操作
 * @ClassName: SimpleMapRoadOldDAL
 */
public class SimpleMapRoadOldDAL {
	Context mContext;
	DBHelper dbHelper;
	public SimpleMapRoadOldDAL(Context mCon){
		mContext=mCon;
		dbHelper=CurrApplication.dbHelper;
	}
	
	public SimpleMapRoadOldMDL selectByRoadOldid(String roadoldid){
		SimpleMapRoadOldMDL mdl=null;
		try{
			Selector selector=Selector.from(SimpleMapRoadOldMDL.class)
					.where("roadoldid", "=", roadoldid);
			// selectItem returns one row for the road id; a thrown exception leaves mdl null, so
			// callers must check for null.
			mdl = (SimpleMapRoadOldMDL)dbHelper.selectItem(selector);
		}catch (Exception e) {
			
		}
		return mdl;
	}
	
	public List<SimpleMapRoadOldMDL> selectAll() {
		List<SimpleMapRoadOldMDL> mdllist;
		try{
			// Falls back to an empty list if the query throws or the table doesn't exist yet (null).
			mdllist = dbHelper.selectAll(SimpleMapRoadOldMDL.class);
			if (mdllist == null) mdllist = new ArrayList<SimpleMapRoadOldMDL>();
		}catch (Exception e) {
			mdllist = new ArrayList<SimpleMapRoadOldMDL>();
		}
		return mdllist;
	}
	
	public boolean insertAll(List<SimpleMapRoadOldMDL> roads){
		// Returns the helper's result as is; any exception thrown during the insert reaches the
		// caller.
		return dbHelper.insertList(roads);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(SimpleMapRoadOldMDL.class);
	}
	
	public boolean deleteTable(){
		return dbHelper.deleteTable(SimpleMapRoadOldMDL.class);
	}
}
