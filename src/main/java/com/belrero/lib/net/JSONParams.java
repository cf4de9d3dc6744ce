/*
 * Collects string key-value pairs in an org.json object and wraps its JSON text as the UTF-8 body
 * of an xUtils RequestParams. Add every pair before calling getParams, since each call takes a
 * snapshot of the current text.
 */
package com.belrero.lib.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParams {

	private JSONObject jsonObject = null;
	
	public JSONParams(){
		if(jsonObject == null){
			jsonObject = new JSONObject();
		}
	}
	
	/**
	 * 添加key value
	 * @param paramsname
	 * @param value
	 */
	public void add(String paramsname,String value){
		try {
			// A JSONException, for example from a null name, is logged and the pair is skipped.
			jsonObject.put(paramsname, value);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("JSONHelper add 方法出错" + e.getMessage());
		}
	}
	
	/**
	 * 获取requestParams 对象
	 * @return
	 */
	public RequestParams getParams(){
		RequestParams requestParams = new RequestParams("UTF-8");
        try {
        	StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
        	requestParams.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e("requestParams setBodyEntity 出错" + e.getMessage());
		}
		return requestParams;
	}
	
}
