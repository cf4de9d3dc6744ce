/*
 * Holds service-area endpoint paths and builds their POST bodies: detail by poiid; list by
 * location, road, keyword and city; and the top-activity request with no fields.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class ServiceareaWS extends BaseWS{

	public static String servicedetail="/servicearea/servicedetail";
	
	public static String servicelist="/servicearea/servicelist";
	
	public static String serviceactivitytop="servicearea/serviceactivitytop";
	
	public static RequestParams servicedetailParams(String poiid){
		RequestParams params=getBaseParams();
		params.addBodyParameter("poiid", poiid);
		return params;
	}
	
	/**
	 * All five fields are always added, under the same names that TrafficWS.getNearPOIParams uses.
	 */
	public static RequestParams servicelistParams(String latitude,String longitude,String roadoldid,String keyword,String city){
		RequestParams params=getBaseParams();
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		params.addBodyParameter("roadoldid", roadoldid);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("city", city);
		return params;
	}
	
	public static RequestParams serviceactivitytopParams(){
		RequestParams params=getBaseParams();
		return params;
	}
}
