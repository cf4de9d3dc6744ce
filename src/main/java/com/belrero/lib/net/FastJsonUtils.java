/*
 * Reads the status, msg and data fields of fastjson response objects and converts between JSON
 * text and Java objects. A response counts as successful when its status equals "ok" ignoring
 * case. The data-based parsers go through getData, which turns the data value back into text
 * before fastjson parses it again. Date mappings live in one static SerializeConfig shared by all
 * callers.
 */
package com.belrero.lib.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;
import com.lidroid.xutils.util.LogUtils;
import com.belrero.R;
import com.belrero.lib.widget.ToastUtil;

import java.util.Date;
import java.util.List;

public class FastJsonUtils {

	private static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private static SerializeConfig mapping = new SerializeConfig();

	// **************解析成功************//
	// 请求状态
	public static boolean GetJsonStatu(JSONObject jsonObject) {
		boolean ok = false;
		// Any exception, including a missing status or a null object, yields false.
		try {
			if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
				ok = true;
			}
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}
	
	/**
	 * 判断请求成功
	 */
	public static boolean isOkToast(Context context, JSONObject json){
		boolean flag = false;
		if("OK".equalsIgnoreCase(json.getString("status"))){
			flag = true;
		}else{
			// A missing status falls to the generic network message; only status "error" shows the
			// server's msg.
			if("error".equalsIgnoreCase(json.getString("status"))){
				ToastUtil.show(context, json.getString("msg"));
	    	}else{
	    		ToastUtil.show(context, context.getResources().getString(R.string.system_netword_exception));
	    	}
		}
		return flag;
	}

	public static String GetErrorString(JSONObject jsonObject, String k) {
		// Starts as an empty string, unlike GetString, which returns null when reading fails.
		String result = "";
		try {
			result = jsonObject.getString(k);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取字符串
	public static String GetString(JSONObject jsonObject, String k) {
		String result = null;
		try {
			result = jsonObject.getString(k);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("getData 解析异常" + e.getMessage());
		}
		return result;
	}

	public static JSONArray GetArr(JSONObject jsonObject, String k) {
		JSONArray result = null;
		try {
			// Both a parse failure and a null jsonObject end in null, with nothing logged.
			result = jsonObject.getJSONArray(k);
		} catch (JSONException e) {

		} catch (NullPointerException e) {

		}
		return result;
	}

	public static JSONObject GetObject(JSONObject jsonObject, String k) {
		JSONObject result = null;
		try {
			result = jsonObject.getJSONObject(k);
		} catch (JSONException e) {

		} catch (NullPointerException e) {

		}
		return result;
	}

	// 请求状态
	public static boolean isOk(JSONObject jsonObject) {
		String status = jsonObject.getString("status");
		// Calling equalsIgnoreCase on the literal keeps a missing status from throwing; it just
		// gives false.
		return "OK".equalsIgnoreCase(status);
	}

	// 请求返回字符串
	public static String getData(JSONObject json) {
		String result = null;
		try {
			// For an object or array value, toString yields its JSON text, which the parseData
			// methods then parse again.
			result = json.get("data").toString();
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("getData 解析异常" + e.getMessage());
		}
		return result;
	}

	// 返回的错误原因
	public static String getErrMsg(JSONObject result) {
		// Stays as this fallback text unless status is "error".
		String msg = "网络异常";
		try {
			String flag = result.getString("status");
			if ("error".equalsIgnoreCase(flag)) {
				msg = result.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("getErrMsg 解析异常" + e.getMessage());
		}
		return msg;
	}

	// **************迁移**************//
	// Object转JSON字符串
	public static String toJSON(Object objects) {
		// Dates are written as formatted strings instead of epoch numbers.
		return JSON.toJSONString(objects, SerializerFeature.WriteDateUseDateFormat);
	}

	// 按指定日期格式转JSON字符串
	public static String toJSON(String format, String text) {
		// Replaces the Date entry in the shared mapping, so the new format stays in place for
		// later users of mapping.
		mapping.put(Date.class, new SimpleDateFormatSerializer(format));
		return JSON.toJSONString(text, mapping);
	}

	// 解析成列表
	public static <T> T parseArrayJSON(String text, Class<T> t) {
		// The List that parseArray returns is handed back through an unchecked cast to T.
		return (T) JSON.parseArray(text, t);
	}

	// 解析成对象
	public static <T> T parseObjectJSON(String text, Class<T> t) {
		return JSON.parseObject(text, t);
	}

	// 解析成列表
	public static <T> T parseDataArrayJSON(JSONObject jsonObject, Class<T> t) {
		String text = getData(jsonObject);
		return (T) JSON.parseArray(text, t);
	}

	// 解析成对象
	public static <T> T parseDataObjectJSON(JSONObject jsonObject, Class<T> t) {
		String text = getData(jsonObject);
		return JSON.parseObject(text, t);
	}

	// 解析成队象
	public static <T> T parseToObject(String text, Class<T> t,
			String arrayStr) {
		List<T> obj = null;
		try {
			JSONObject jobj = JSONObject.parseObject(text);
			// Only the array under key arrayStr is parsed; a JSONException gives null.
			String arrayText = jobj.get(arrayStr).toString();
			obj = JSON.parseArray(arrayText, t);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (T) obj;
	}

	public static final <T> boolean isEmpty(List<T> list) {
		// True for null as well as for a list with no elements.
		return list == null || list.size() <= 0;
	}
}
