/*
 * Reads and writes the RoadPoiMDL table through the application-wide DBHelper held by
 * CurrApplication. Each lookup builds an xUtils Selector on one column, or on two for the
 * road-and-type query, and hands it to the helper. Lookups catch every exception, so single-row
 * queries then yield null and list queries yield an empty list. Bulk insert and the two delete
 * methods pass straight through to the helper and let failures propagate.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图POI数据表操作
 * @ClassName: RoadPoiDAL
 */
public class RoadPoiDAL {
	Context mContext;
	DBHelper dbHelper;
	public RoadPoiDAL(Context mCon){
		mContext=mCon;
		// The helper is captured once here, so CurrApplication.dbHelper must already be set when
		// this constructor runs.
		dbHelper=CurrApplication.dbHelper;
	}
	
	public RoadPoiMDL selectByPoiid(String poiid){
		RoadPoiMDL mdl=null;
		try{
			Selector selector=Selector.from(RoadPoiMDL.class).where("poiid", "=", poiid);
			// Returns the row that DBHelper.selectItem gives for this poiid; if building or
			// running the query throws, mdl stays null.
			mdl = (RoadPoiMDL)dbHelper.selectItem(selector);
		}catch (Exception e) {
			
		}
		return mdl;
	}
	
	public RoadPoiMDL SelectByName(String name){
		RoadPoiMDL mdl=null;
		try{
			Selector selector=Selector.from(RoadPoiMDL.class).where("name", "=", name);
			mdl = (RoadPoiMDL)dbHelper.selectItem(selector);
		}catch (Exception e) {
			
		}
		return mdl;
	}
	
	public List<RoadPoiMDL> SelectByType(String type){
		List<RoadPoiMDL> mdllist;
		try{
			Selector selector=Selector.from(RoadPoiMDL.class).where("pointtype", "=", type);
			mdllist = (List<RoadPoiMDL>)dbHelper.select(selector);
		}catch (Exception e) {
			// The empty list replaces the result only when the query throws; otherwise whatever
			// the helper returned is passed on unchanged.
			mdllist=new ArrayList<RoadPoiMDL>();
		}
		return mdllist;
	}
	
	public List<RoadPoiMDL> SelectTypeByRoadid(String roadoldid,String type){
		List<RoadPoiMDL> mdllist;
		try{
			// Both conditions must hold: with type "X" and road "R", only rows whose pointtype is
			// X and whose roadoldid is R come back.
			Selector selector=Selector.from(RoadPoiMDL.class).where("pointtype", "=", type).and(WhereBuilder.b("roadoldid", "=", roadoldid));
			mdllist = (List<RoadPoiMDL>)dbHelper.select(selector);
		}catch (Exception e) {
			mdllist=new ArrayList<RoadPoiMDL>();
		}
		return mdllist;
	}
	
	public RoadPoiMDL SelectByPriceCode(String code){
		RoadPoiMDL mdl=null;
		try{
			Selector selector=Selector.from(RoadPoiMDL.class).where("price_stationcode", "=", code);
			mdl = (RoadPoiMDL)dbHelper.selectItem(selector);
		}catch (Exception e) {
			
		}
		return mdl;
	}
	
	public List<RoadPoiMDL> selectAll() {
		List<RoadPoiMDL> mdllist;
		try{
			mdllist = dbHelper.selectAll(RoadPoiMDL.class);
		}catch (Exception e) {
			mdllist = new ArrayList<RoadPoiMDL>();
		}
		return mdllist;
	}
	
	public boolean insertAll(List<RoadPoiMDL> pois){
		// Returns the helper's success flag; an exception from the insert is not caught here.
		return dbHelper.insertList(pois);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(RoadPoiMDL.class);
	}
	
	public boolean deleteTable(){
		return dbHelper.deleteTable(RoadPoiMDL.class);
	}
}
