package com.belrero.lib.net;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads the server's answers ({"status":"ok","msg":…,"data":…}) with org.json and gson. Nothing here
 * throws: a null object or a missing key gives false, "" or null.
 */
public class JsonUtil {

	// 请求状态：status 为 ok（不分大小写）
	public static boolean GetJsonStatu(JSONObject jsonObject) {
		return jsonObject != null && "ok".equalsIgnoreCase(jsonObject.optString("status"));
	}

	public static boolean GetJsonStatu(String json) {
		try {
			return GetJsonStatu(new JSONObject(json));
		} catch (Exception e) {
			return false;
		}
	}

	// 获取字符串，不为 null；数组和对象给出其 JSON 文本
	public static String GetString(JSONObject jsonObject, String k) {
		if (jsonObject == null || jsonObject.isNull(k)) {
			return "";
		}
		return jsonObject.optString(k);
	}

	public static JSONObject GetJsonObject(JSONObject jsonObject, String k) {
		return jsonObject == null ? null : jsonObject.optJSONObject(k);
	}

	public static JSONArray GetArr(JSONObject jsonObject, String k) {
		return jsonObject == null ? null : jsonObject.optJSONArray(k);
	}

	// data 下的一个键
	public static String GetStringWithData(JSONObject jsonObject, String k) {
		return GetString(GetJsonObject(jsonObject, "data"), k);
	}

	// data 解析成对象
	public static <T> T fromJson(JSONObject jsonObject, Class<T> clazz) {
		return fromJson(jsonObject, (Type) clazz);
	}

	// data 解析成 type（如 new TypeToken<List<X>>(){}.getType()），失败为 null
	public static <T> T fromJson(JSONObject jsonObject, Type type) {
		try {
			return new Gson().fromJson(jsonObject.getString("data"), type);
		} catch (Exception e) {
			return null;
		}
	}
}
