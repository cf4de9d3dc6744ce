/*
 * Holds the server base URL and a factory for new, empty RequestParams that every endpoint class
 * extends.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class BaseWS {

	public static String data;
	public static String url = "http://api.example/AppAPIServer/index.php?/";

	public static RequestParams getBaseParams() {
		RequestParams params = new RequestParams();
		return params;
	}
}
