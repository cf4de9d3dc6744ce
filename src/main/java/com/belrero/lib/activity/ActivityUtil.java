/*
 * Builds an Intent either for a named Activity class or for an implicit action and starts it from
 * the given Activity; the result variant sends the answer back to that Activity.
 */
package com.belrero.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Every screen change goes through here. A null bundle adds no extras.
 */
public class ActivityUtil {

	public static void openActivity(Activity activity, Class<?> pClass) {
		openActivity(activity, pClass, null);
	}

	public static void openActivity(Activity activity, Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(activity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		activity.startActivity(intent);
	}

	public static void openActivity(Activity activity, String pAction, Bundle pBundle) {
		// An implicit action Intent lets the system choose the target; if nothing handles the
		// action, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		activity.startActivity(intent);
	}

	// 已打开的 Activity 移到前台，否则新开
	public static void openActivityFromHistory(Activity activity, Class<?> pClass) {
		Intent intent = new Intent(activity, pClass);
		// Takes no bundle, so the screen brought forward receives no extras from this call.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}

	public static void openActivityForResult(Activity activity, Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(activity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// requestCode comes back with the result to the calling Activity's onActivityResult; a
		// negative code starts the screen without waiting for a result.
		activity.startActivityForResult(intent, requestCode);
	}
}
