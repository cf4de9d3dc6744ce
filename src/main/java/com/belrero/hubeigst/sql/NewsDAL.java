/*
 * Reads, inserts and deletes news rows by type through the shared DBHelper, with both a plain list
 * insert and an insert-or-update for lists.
 */
package com.belrero.hubeigst.sql;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.NewsMDL;
import com.belrero.lib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsDAL {
	Context mContext;
	DBHelper dbHelper;
	public NewsDAL(Context mCon) {
		mContext = mCon;
		dbHelper = CurrApplication.dbHelper;
	}
	
	/**
	 * Not wrapped in try, so exceptions reach the caller; selectAllByType is the guarded list
	 * form.
	 */
	public NewsMDL selectByType(String type){
		Selector selector = Selector.from(NewsMDL.class).where("type","=",type);
        NewsMDL mdl = (NewsMDL)dbHelper.selectItem(selector);
		return mdl;
	}

	public List<NewsMDL> selectAllByType(String type){

		List<NewsMDL> mdls;
		try
		{
			Selector selector = Selector.from(NewsMDL.class).where("type","=",type);
			mdls = dbHelper.select(selector);

		}
		catch (Exception e)
		{
            // Logs under the tag News with an empty message, then falls back to an empty list.
            Log.e("News","");
			mdls = new ArrayList<NewsMDL>();
		}

		return mdls;
	}
	public boolean insertAll(List<NewsMDL> mdls){
		return dbHelper.insertList(mdls);
	}

    public boolean insertOrUpdateAll(List<NewsMDL> mdls){
        return dbHelper.insertOrUpdateList(mdls);
    }
	
	public boolean insertItem(NewsMDL mdl){
		return dbHelper.insert(mdl);
	}
	
	public boolean deletAll(){
		return dbHelper.deleteAll(NewsMDL.class);
	}
	/**
	 * Deletes every row of the given type; an exception is turned into false, so false can mean
	 * either a reported failure or an error.
	 */
	public boolean deletByType(String type){
        try
        {
            return dbHelper.deleteByWhere(NewsMDL.class, WhereBuilder.b("type","=",type));
        }
        catch (Exception e)
        {
            return false;
        }
	}

	public boolean deletItem(NewsMDL mdl){
		return dbHelper.delete(mdl);
	}
	public boolean deletList(List<NewsMDL> mdls){
		return dbHelper.deleteList(mdls);
	}
}
