/*
 * Prepares the local tables and refreshes four of them from server data only when the server's
 * version is newer than the one recorded for that table. Each public update method calls isUpdate,
 * then its private insert method parses the JSON into model objects, clears the table through its
 * DAL, inserts the whole list and, on success, records the new version through AppConfigDAL. The
 * constructor creates the eight tables, so it runs before any update.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.AppConfigMDL;
import com.belrero.hubeigst.model.DevicePoiMDL;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.NewsMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.model.SimpleMapRoadOldMDL;
import com.belrero.lib.db.DBHelper;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class DatabaseHelper {
	Context mContext;
	/**
	 * Copied from CurrApplication when this class is first loaded; later changes to those fields
	 * are not seen here.
	 */
	public static String DATABASE_NAME = CurrApplication.DATABASE_NAME;
	public static int DATABASE_VERSION = CurrApplication.DATABASE_VERSION;
    DBHelper dbHelper;
	public DatabaseHelper(Context mCon){
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
        initTable();
	}
    private void initTable(){
        dbHelper.createTable(AppConfigMDL.class);
        dbHelper.createTable(DevicePoiMDL.class);
        dbHelper.createTable(RoadOldMDL.class);
        dbHelper.createTable(RoadPoiMDL.class);
        dbHelper.createTable(LoadPageSettingMDL.class);
        dbHelper.createTable(SimpleMapRoadOldMDL.class);
        dbHelper.createTable(NewsMDL.class);
        dbHelper.createTable(MyMapPoiMDL.class);
    }
    /**
     * Compares as floats: with a stored version "1.5", a server version of 2.0 returns true and
     * 1.5 returns false; a missing row always returns true.
     */
    public boolean isUpdate(float serverVersion,String tableName){
        AppConfigMDL appConfigMDL = new AppConfigDAL(mContext).selectByName(tableName);
        if(appConfigMDL == null || serverVersion > StringUtils.Convert2Float(appConfigMDL.getTableversion())){
            return true;
        }
        return false;
    }

    public void updateRoadOld(float serverVersion,JSONObject jsonObj) {
        if(isUpdate(serverVersion, GlobalData.SQL_RoadOld)){
            inSertRoadOld(serverVersion,jsonObj);
        }
    }

    private void inSertRoadOld(float serverVersion,JSONObject jsonObj){

        // A null or empty list leaves the table and its recorded version untouched, so the next
        // call with the same server version passes isUpdate again and retries.
        List<RoadOldMDL> mdls = JsonTransfer.fromJson(jsonObj,new TypeToken<List<RoadOldMDL>>(){}.getType());
        if(mdls != null && mdls.size() > 0){
            RoadOldDAL roadOldDAL = new RoadOldDAL(mContext);
            // The old rows go before the insert, so the table holds only the latest server list.
            roadOldDAL.deleteTable();
            boolean result = roadOldDAL.insertAll(mdls);
            // The version is written only after the insert reports success; if it fails, the old
            // version remains and the next call tries the same load again.
            if(result){
                AppConfigDAL appConfigDAL = new AppConfigDAL(mContext);
                // serverVersion+"" writes the float's text, e.g. 2.0f becomes "2.0", which
                // isUpdate later reads back with Convert2Float.
                appConfigDAL.updateVersion(serverVersion+"",GlobalData.SQL_RoadOld);
            }
        }
    }

    /**
     * Same flow as updateRoadOld, for the road POI table and its own version key.
     */
    public void updateRoadPoi(float serverVersion,JSONObject jsonObj) {

        if(isUpdate(serverVersion, GlobalData.SQL_RoadPoi)){
            inSertRoadPoi(serverVersion,jsonObj);
        }

    }

    private void inSertRoadPoi(float serverVersion,JSONObject jsonObj){
        List<RoadPoiMDL> mdls = JsonTransfer.fromJson(jsonObj,new TypeToken<List<RoadPoiMDL>>(){}.getType());
        if(mdls != null && mdls.size() > 0){
            RoadPoiDAL roadPoiDAL = new RoadPoiDAL(mContext);
            roadPoiDAL.deleteTable();
            boolean result = roadPoiDAL.insertAll(mdls);
            if(result){
                AppConfigDAL appConfigDAL = new AppConfigDAL(mContext);
                appConfigDAL.updateVersion(serverVersion+"",GlobalData.SQL_RoadPoi);
            }
        }
    }

    /**
     * Same flow as updateRoadOld, for the device POI table.
     */
    public void updateDevicePoi(float serverVersion,JSONObject jsonObj){

        if(isUpdate(serverVersion, GlobalData.SQL_DevicePoi)){
            inSertDevicePoi(serverVersion,jsonObj);
        }
    }

    private void inSertDevicePoi(float serverVersion,JSONObject jsonObj){
        List<DevicePoiMDL> mdls = JsonTransfer.fromJson(jsonObj,new TypeToken<List<DevicePoiMDL>>(){}.getType());
        if(mdls != null && mdls.size() > 0){
            DevicePoiDAL devicePoiDAL = new DevicePoiDAL(mContext);
            devicePoiDAL.deleteTable();
            boolean result = devicePoiDAL.insertAll(mdls);
            if(result){
                AppConfigDAL appConfigDAL = new AppConfigDAL(mContext);
                appConfigDAL.updateVersion(serverVersion+"", GlobalData.SQL_DevicePoi);
            }
        }
    }

    /**
     * Same flow as updateRoadOld, for the simple map road table.
     */
    public void updateSimpleMapRoadOld(float serverVersion,JSONObject jsonObj){
        if(isUpdate(serverVersion, GlobalData.SQL_SimpleMapRoadOld)){
            inSertSimpleMapRoadOld(serverVersion, jsonObj);
        }
    }

    private void inSertSimpleMapRoadOld(float serverVersion,JSONObject jsonObj){
        List<SimpleMapRoadOldMDL> mdls = JsonTransfer.fromJson(jsonObj,new TypeToken<List<SimpleMapRoadOldMDL>>(){}.getType());
        if(mdls != null && mdls.size() > 0){
            SimpleMapRoadOldDAL simpleMapRoadOldDAL = new SimpleMapRoadOldDAL(mContext);
            simpleMapRoadOldDAL.deleteTable();
            boolean result = simpleMapRoadOldDAL.insertAll(mdls);
            if(result){
                AppConfigDAL appConfigDAL = new AppConfigDAL(mContext);
                appConfigDAL.updateVersion(serverVersion+"",GlobalData.SQL_SimpleMapRoadOld);
            }

        }
    }
}
