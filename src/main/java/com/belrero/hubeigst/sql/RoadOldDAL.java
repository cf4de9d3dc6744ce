/*
 * Reads and writes road rows through the shared DBHelper: lookup by roadoldid, substring search on
 * shortname, a full read, a list insert and two ways of clearing.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class RoadOldDAL {
	Context mContext;
	DBHelper dbHelper;
	public RoadOldDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}
	
	public RoadOldMDL selectByRoadOldid(String roadOldid){
        RoadOldMDL mdl = null;
        try
        {
            // Any exception while building or running the query leaves the result null.
            Selector selector = Selector.from(RoadOldMDL.class).where("roadoldid","=",roadOldid);
           mdl = (RoadOldMDL)dbHelper.selectItem(selector);
        }
        catch (Exception e)
        {
        }
		return mdl;
	}
    public List<RoadOldMDL> selectByName(String roadOldName){
        List<RoadOldMDL> mdls;
        try
        {
            // The argument is wrapped as %name% for LIKE, so "G4" matches any shortname containing
            // G4; an empty string matches every non-null shortname, and null becomes the text
            // "%null%".
            Selector selector = Selector.from(RoadOldMDL.class).where("shortname"," like ","%"+roadOldName+"%");
            mdls = dbHelper.select(selector);
        }
        catch (Exception e)
        {
            mdls = new ArrayList<RoadOldMDL>();
        }

        return mdls;
    }
	public List<RoadOldMDL> selectAll(){
        List<RoadOldMDL> mdls;
        try
        {
            mdls =  dbHelper.selectAll(RoadOldMDL.class);
        }
        catch (Exception e)
        {
            mdls = new ArrayList<RoadOldMDL>();
        }
        return mdls;
	}

	public boolean insertAll(List<RoadOldMDL> mdls){
		return dbHelper.insertList(mdls);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(RoadOldMDL.class);
	}
    /**
     * Used by DatabaseHelper to clear the table before inserting the server list.
     */
    public boolean deleteTable(){
        return dbHelper.deleteTable(RoadOldMDL.class);
    }
}
