/*
 * Gathers traffic-related endpoint paths, relative to BaseWS.url, and a form builder for each.
 * Each builder takes a fresh RequestParams from getBaseParams and adds fields, so a caller picks
 * the matching path and builder pair. Three builders (simple map traffic count, simple map traffic
 * and road traffic count) take no arguments and post the same fixed sn value. The rest post only
 * caller values, mostly coordinates or ids.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class TrafficWS extends BaseWS {
	public static String getSimpleMapTrafficNum = "/traffic/getSimpleMapTrafficNum";

	public static String getSimpleMapTraffic = "/traffic/getSimpleMapTraffic";

	public static String getSimpleMapTrafficInfo = "/traffic/getSimpleMapTrafficInfo";

	public static String getTrafficMessage = "/traffic/getTrafficMessage";

	public static String getRoadTrafficNum = "/traffic/getRoadTrafficNum";

	public static String getRoadLinePriceInfo = "traffic/getRoadLinePriceInfo";

	public static String getRoadLines = "/traffic/getRoadLines";

	public static String getNearPOI = "/traffic/getNearPOI";

	public static String getNearRoads = "/traffic/getNearRoads";

	public static String getCCTVList = "/traffic/getCCTVList";

	public static String getCCTV = "/traffic/getCCTV";

	public static String getTrafficInfo = "/traffic/getTrafficInfo";

	public static String getTrafficReport = "/traffic/getTrafficReport";

	public static String getNearStation = "/traffic/getNearStation";

	public static String getRoadLineLongLat = "/traffic/getRoadLineLongLat";

	/**
	 * Takes no input; the posted sn is the same constant in all three builders that send one.
	 */
	public static RequestParams getSimpleMapTrafficNumParams() {
		RequestParams params = getBaseParams();
		params.addBodyParameter("sn", "YOUR_SN");
		return params;
	}

	public static RequestParams getSimpleMapTrafficParams() {
		RequestParams params = getBaseParams();
		params.addBodyParameter("sn", "YOUR_SN");
		return params;
	}

	/**
	 * eventids is sent as one string; how several ids are joined inside it is up to the caller.
	 */
	public static RequestParams getSimpleMapTrafficInfoParams(String eventids) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("eventids", eventids);
		return params;
	}

	public static RequestParams getTrafficMessageParams(String roadlineid,
			String eventtype, String pageid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("roadlineid", roadlineid);
		params.addBodyParameter("eventtype", eventtype);
		params.addBodyParameter("pageid", pageid);
		return params;
	}

	public static RequestParams getRoadTrafficNumParams() {
		RequestParams params = getBaseParams();
		params.addBodyParameter("sn", "YOUR_SN");
		return params;
	}

	/**
	 * instationcode and outstationcode are posted as separate fields, so swapping the arguments
	 * swaps entry and exit.
	 */
	public static RequestParams getRoadLinePriceInfoParams(String instationcode,
			String outstationcode) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("instationcode", instationcode);
		params.addBodyParameter("outstationcode", outstationcode);
		return params;
	}

	/**
	 * The roadLinesNum argument is posted under the field name roadlineid, and userId under
	 * userid.
	 */
	public static RequestParams getRoadLinesParams(String roadLinesNum,
			String userId) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("roadlineid", roadLinesNum);
		params.addBodyParameter("userid", userId);
		return params;
	}

	/**
	 * Builds the same five fields as ServiceareaWS.servicelistParams.
	 */
	public static RequestParams getNearPOIParams(String latitude,
			String longitude, String roadoldid, String keyword, String city) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		params.addBodyParameter("roadoldid", roadoldid);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("city", city);
		return params;
	}

	public static RequestParams getNearRoadsParams(String latitude, String longitude) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		return params;
	}

	/**
	 * Like getCCTVParams, this sends userid, but here it is paired with roadoldid instead of a
	 * cctvid.
	 */
	public static RequestParams getCCTVListParams(String userId,String roadoldId) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("roadoldid", roadoldId);
		return params;
	}

	public static RequestParams getCCTVParams(String userID, String cctvid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userID);
		params.addBodyParameter("cctvid", cctvid);
		return params;
	}

	/**
	 * Sends the same single eventids field as getSimpleMapTrafficInfoParams.
	 */
	public static RequestParams getTrafficInfoParams(String eventids) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("eventids", eventids);
		return params;
	}

	/**
	 * Unlike the news builders, this takes index before size; the field names stay the same, so
	 * swapping the arguments sends each value under the wrong name.
	 */
	public static RequestParams getTrafficReportParams(String index, String size) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("index", index);
		params.addBodyParameter("size", size);
		return params;
	}

	/**
	 * Sends the same latitude and longitude fields as getNearRoadsParams.
	 */
	public static RequestParams getNearStationParams(String latitude,
			String longitude) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		return params;
	}

	public static RequestParams getRoadLineLongLatParams(String roadoldid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("roadoldid", roadoldid);
		return params;
	}

}
