/*
 * Defines ETC card endpoint paths, to be appended to BaseWS.url, and builds the POST body for each
 * one. Every builder starts from a new RequestParams from getBaseParams and adds form fields under
 * the server's names. The search and handle builders add no fields.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class ETCCardWS extends BaseWS {

	public static String loadetcpoi = "/etccard/loadetcpoi";
	public static String loadcardinfo = "/etccard/loadcardinfo";
	public static String loadmonthinfo = "/etccard/loadmonthinfo";
	public static String loadetcsearch = "/etccard/loadetcsearch";
	public static String loadetchandle = "/etccard/loadetchandle";
	public static String loadetcquestion = "/etccard/loadetcquestion";

	public static RequestParams loadetcpoiParams(String latitude,
			String longitude, String cityid, String etctype) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		// The cityid argument is sent under the field name city.
		params.addBodyParameter("city", cityid);
		params.addBodyParameter("etctype", etctype);
		return params;
	}

	public static RequestParams loadcardinfoParams(String custno, String month) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("custno", custno);
		params.addBodyParameter("month", month);
		return params;
	}

	/**
	 * Builds the same two fields, custno and month, as loadcardinfoParams.
	 */
	public static RequestParams loadmonthinfoParams(String custno, String month) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("custno", custno);
		params.addBodyParameter("month", month);
		return params;
	}

	public static RequestParams loadetcsearchParams() {
		RequestParams params = getBaseParams();
		return params;
	}

	public static RequestParams loadetchandleParams() {
		RequestParams params = getBaseParams();
		return params;
	}

	/**
	 * title and content are added exactly as given, with no length or null checks.
	 */
	public static RequestParams loadetcquestionParams(String title,
			String content) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		return params;
	}
}
