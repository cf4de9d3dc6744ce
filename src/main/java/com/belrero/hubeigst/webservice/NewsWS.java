/*
 * Lists news endpoint paths relative to BaseWS.url and builds their form bodies. The paged
 * builders (recommend, traffic and ETC news) post size and index as strings in that order.
 * getMainNewsParams posts nothing, and getnewsurlParams posts one newsid.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class NewsWS extends BaseWS{

	public static String getMainNews="/news/getMainNews";
	
	public static String getRecommendNews="/news/getRecommendNews";
	
	public static String getTrafficNews="/news/getTrafficNews";
	
	public static String getnewsurl="news/getnewsurl";
	
	public static String getETCNews="/news/getETCNews";
	
	public static RequestParams getMainNewsParams(){
		RequestParams params=getBaseParams();
		return params;
	}
	
	/**
	 * size and index are passed through as strings, so any numeric conversion is left to the
	 * caller.
	 */
	public static RequestParams getRecommendNewsParams(String size,String index){
		RequestParams params=getBaseParams();
		params.addBodyParameter("size", size);
		params.addBodyParameter("index", index);
		return params;
	}
	
	public static RequestParams getTrafficNewsParams(String size,String index){
		RequestParams params=getBaseParams();
		params.addBodyParameter("size", size);
		params.addBodyParameter("index", index);
		return params;
	}
	
	public static RequestParams getnewsurlParams(String newsid){
		RequestParams params=getBaseParams();
		params.addBodyParameter("newsid", newsid);
		return params;
	}
	
	public static RequestParams getETCNewsParams(String size,String index){
		RequestParams params=getBaseParams();
		params.addBodyParameter("size", size);
		params.addBodyParameter("index", index);
		return params;
	}
}
