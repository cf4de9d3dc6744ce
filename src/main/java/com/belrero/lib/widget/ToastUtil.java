/*
 * Shows a long or short toast with a fixed placement; each method logs instead of showing when the
 * text is null or empty, and prints any exception rather than passing it on.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

public class ToastUtil {
	private static final int SHOW_TIME = Toast.LENGTH_LONG;

	public static void show(Context context, String showString, int x, int y) {
		try {
			if (!TextUtils.isEmpty(showString)) {
				Toast toast = Toast.makeText(context, showString,
						ToastUtil.SHOW_TIME);
				// x and y are pixel offsets from the top-left corner, since gravity is set to
				// TOP|LEFT.
				toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
				toast.show();
			} else {
				LogUtils.e("showString -> null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Context context, String showString) {
		try {
			if (!TextUtils.isEmpty(showString)) {
				Toast toast = Toast.makeText(context, showString,
						ToastUtil.SHOW_TIME);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				LogUtils.e("showString -> null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the centred show, but with the short toast duration.
	 */
	public static void showShort(Context context, String showString) {
		try {
			if (!TextUtils.isEmpty(showString)) {
				Toast toast = Toast.makeText(context, showString,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				LogUtils.e("showString -> null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void show(Context context, float x, float y, String showString) {
		try {
			if (!TextUtils.isEmpty(showString)) {
				Toast toast = Toast.makeText(context, showString,
						ToastUtil.SHOW_TIME);
				// Unlike the pixel-offset overload, x and y here are margins given as fractions of
				// the container size, and gravity is left at its default.
				toast.setMargin(x, y);
				toast.show();
			} else {
				LogUtils.e("showString -> null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
