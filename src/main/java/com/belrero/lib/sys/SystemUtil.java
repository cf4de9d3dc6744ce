/*
 * Reads display size and GPS state, and places phone calls, for a given Activity or Context.
 */
package com.belrero.lib.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

public class SystemUtil {

	// 屏幕宽度（像素）
	public static int getScreenWidth(Activity activity) {
		// Current display metrics follow the orientation, so width and height swap on rotation.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	// GPS 是否打开
	public static boolean isGPSOPen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts; network location being on gives false.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// 直接拨打电话
	public static void CallPhone2(Activity activity, String phone) {
		// ACTION_CALL dials without confirmation and needs the CALL_PHONE permission, or
		// startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}
}
