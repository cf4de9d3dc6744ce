package com.belrero.locmap.util;

import android.content.Context;

/**
 * Toasts for the map screens, shown like the app's own (com.belrero.lib.widget.ToastUtil).
 */
public class ToastUtil {

	public static void show(Context context, String info) {
		com.belrero.lib.widget.ToastUtil.show(context, info);
	}
}
