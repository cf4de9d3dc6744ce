/*
 * Reads and writes map POI rows through the shared DBHelper, filtered by type or by coordinates,
 * with single and list inserts and deletes.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMapPoiDAL {
	Context mContext;
	DBHelper dbHelper;
	public MyMapPoiDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}
	
	/**
	 * Unlike selectAllByType this is not wrapped in try, so a database exception reaches the
	 * caller, and it returns one item rather than a list.
	 */
	public MyMapPoiMDL selectByType(String type){
		Selector selector = Selector.from(MyMapPoiMDL.class).where("type","=",type);
		MyMapPoiMDL mdl = (MyMapPoiMDL)dbHelper.selectItem(selector);
		return mdl;
	}

    public MyMapPoiMDL selectByLatLng(double latitude,double longtude){
        // Coordinates are compared with SQL equality, so a point is found only with exactly the
        // same double values it was stored with.
        Selector selector = Selector.from(MyMapPoiMDL.class).where("latitude","=",latitude).and("longitude","=",longtude);
        MyMapPoiMDL mdl = (MyMapPoiMDL)dbHelper.selectItem(selector);
        return mdl;
    }

	public List<MyMapPoiMDL> selectAllByType(String type){

		List<MyMapPoiMDL> mdls;
		try
		{
			Selector selector = Selector.from(MyMapPoiMDL.class).where("type","=",type);
			mdls = dbHelper.select(selector);

		}
		catch (Exception e)
		{
			// On failure an empty list is returned, not null.
			mdls = new ArrayList<MyMapPoiMDL>();
		}

		return mdls;
	}
	public boolean insertAll(List<MyMapPoiMDL> mdls){
		return dbHelper.insertList(mdls);
	}
	
	public boolean insertItem(MyMapPoiMDL mdl){
		return dbHelper.insert(mdl);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(MyMapPoiMDL.class);
	}

	public boolean deletItem(MyMapPoiMDL mdl){
		return dbHelper.delete(mdl);
	}
	public boolean deletList(List<MyMapPoiMDL> mdls){
		return dbHelper.deleteList(mdls);
	}
}
