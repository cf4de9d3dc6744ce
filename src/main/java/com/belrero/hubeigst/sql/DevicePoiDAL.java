/*
 * Reads and writes device POI rows through the shared DBHelper; the read methods catch every
 * exception, returning null for a single item and an empty list for a query, so no database
 * exception leaves them.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.DevicePoiMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class DevicePoiDAL {
	Context mContext;
	DBHelper dbHelper;
	public DevicePoiDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}
	public DevicePoiMDL selectByDeviceId(String deviceid){
        Selector selector = Selector.from(DevicePoiMDL.class).where("deviceid","=",deviceid);
        DevicePoiMDL mdl = null;
        try
        {
            mdl = (DevicePoiMDL)dbHelper.selectItem(selector);
        }
        catch (Exception e)
        {
        }
		return mdl;
	}
    public List<DevicePoiMDL> selectByType(String devicetype,String roadoldid){
        // Both conditions must hold: a row matches only when its devicetype and its roadoldid both
        // equal the arguments.
        Selector selector = Selector.from(DevicePoiMDL.class).where("devicetype","=",devicetype).and(WhereBuilder.b("roadoldid", "=", roadoldid));
        List<DevicePoiMDL> mdls;
        try
        {
            mdls = dbHelper.select(selector);

        }
        catch (Exception e)
        {
            mdls = new ArrayList<DevicePoiMDL>();
        }

        return mdls;
    }
	public List<DevicePoiMDL> selectAll(){
        List<DevicePoiMDL> mdls;
        try
        {
            mdls =  dbHelper.selectAll(DevicePoiMDL.class);
        }
        catch (Exception e)
        {
            mdls = new ArrayList<DevicePoiMDL>();
        }

		return mdls;
	}

	public boolean insertAll(List<DevicePoiMDL> mdls){
		return dbHelper.insertList(mdls);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(DevicePoiMDL.class);
	}
    /**
     * Called by DatabaseHelper before a full reload of the device POI table; deletAll above goes
     * through the helper's deleteAll instead.
     */
    public boolean deleteTable(){
        return dbHelper.deleteTable(DevicePoiMDL.class);
    }
}
