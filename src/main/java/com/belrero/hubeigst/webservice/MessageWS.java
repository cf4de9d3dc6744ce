/*
 * Pairs the sendMessage and checkCode paths with form builders: the first posts a phone field, and
 * the second posts phone and code together.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class MessageWS extends BaseWS{

	public static String getMessage="/message/sendMessage";
	
	public static String checkMessage="/message/checkCode";
	
	public static RequestParams getMessageParams(String phone){
		RequestParams params=getBaseParams();
		params.addBodyParameter("phone", phone);
		return params;
	}
	
	public static RequestParams checkMessageParams(String phone,String code){
		RequestParams params=getBaseParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		return params;
	}
}
