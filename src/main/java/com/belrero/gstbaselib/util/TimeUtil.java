package com.belrero.gstbaselib.util;

import com.belrero.lib.data.DateTimeUtil;

public class TimeUtil {

	/**
	 * Same relative time text as DateTimeUtil.timeAgo.
	 */
	public static String timeAgo(String time) {
		return DateTimeUtil.timeAgo(time);
	}
}
