/*
 * Collects system endpoint paths and their POST builders: file versions, a file by name, welcome
 * data, a phone list query and two usage logs. The two log builders add a fixed devicetype field
 * next to the caller's deviceid.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class SysWS extends BaseWS{

	public static String getFileVer="/sys/getFileVer";
	
	public static String getFile="/sys/getFile";
	
	public static String getWelcome="/sys/getWelcome";
	
	public static String getPhoneList="/sys/getPhoneList";
	
	public static String logFunctionCode="/sys/logFunctionCode";
	
	public static String logRoadold="/sys/logRoadold";
	
	public static RequestParams getFileVerParams(){
		RequestParams params=getBaseParams();
		return params;
	}
	
	public static RequestParams getFileParams(String filename){
		RequestParams params=getBaseParams();
		params.addBodyParameter("filename", filename);
		return params;
	}
	
	public static RequestParams getWelcomeParams(){
		RequestParams params=getBaseParams();
		return params;
	}
	
	/**
	 * Both name and phonenumber are always added, whatever values the caller passes.
	 */
	public static RequestParams getPhoneListParams(String name,String phonenumber){
		RequestParams params=getBaseParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("phonenumber", phonenumber);
		return params;
	}
	
	public static RequestParams logFunctionCodeParams(String deviceid,String functioncode){
		RequestParams params=getBaseParams();
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("functioncode", functioncode);
		// devicetype is hard-coded here rather than taken from the caller, so every log built here
		// reports Android.
		params.addBodyParameter("devicetype", "Android");
		return params;
	}
	
	public static RequestParams logRoadoldParams(String deviceid,String roadoldid){
		RequestParams params=getBaseParams();
		params.addBodyParameter("deviceid", deviceid);
		params.addBodyParameter("roadoldid", roadoldid);
		params.addBodyParameter("devicetype", "Android");
		return params;
	}
}
