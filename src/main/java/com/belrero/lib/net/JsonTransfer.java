package com.belrero.lib.net;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Parses the "data" of a whole server answer with gson; null on failure.
 */
public class JsonTransfer {

	public static <T> T fromJson(JSONObject jsonObject, Type type) {
		return JsonUtil.fromJson(jsonObject, type);
	}
}
