// Stands in for xUtils (com.lidroid.xutils), which is not served: android.util.Log behind one switch
// per level.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	public static void e(String content) {
		if (allowE) Log.e(TAG, content);
	}

	public static void i(String content) {
		if (allowI) Log.i(TAG, content);
	}
}
