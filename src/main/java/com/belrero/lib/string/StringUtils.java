/*
 * Static helpers that URL-encode a URL's last path segment and parse an object's string form into
 * a number, giving 0 whenever parsing fails.
 */
package com.belrero.lib.string;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
	
	/**
	 * 对url最后一段进行编码
	 */
	public static String encoder(String url)
			throws UnsupportedEncodingException {
		String baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
		String envalue = url.substring(url.lastIndexOf('/') + 1);
		String result = baseUrl + URLEncoder.encode(envalue, "UTF-8");
		return result;
	}

	public static long Convert2Long(Object object) {
		long reslong = 0;
		try {
			// Null input or text like "1.5" is caught and gives 0; spaces are not trimmed here, so
			// " 7" also gives 0.
			reslong = Long.parseLong(object.toString());
		} catch (Exception e) {
			reslong = 0;
		}
		return reslong;
	}

	public static double Convert2Double(Object object) {
		double resdouble = 0;
		try {
			resdouble = Double.parseDouble(object.toString());
		} catch (Exception e) {
			resdouble = 0;
		}
		return resdouble;
	}

	public static int Convert2Int(Object obj) {
		int integer = 0;
		try {
			integer = Integer.valueOf(obj.toString().trim());
		} catch (Exception e) {
			integer = 0;
		}
		return integer;
	}

	public static float Convert2Float(String val) {
		float res = 0;
		try {
			res = Float.valueOf(val);
		} catch (Exception e) {
			res = 0;
		}
		return res;
	}
}
