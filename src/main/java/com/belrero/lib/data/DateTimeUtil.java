package com.belrero.lib.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	// 当前时间，按 pattern 格式化
	public static String getCurrTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	// 把 fromPattern 格式的 date 转成 toPattern 格式；解析不了时原样返回
	public static String getFommateDate(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as 刚刚, N分钟前, N小时前 or N天前 (under 30 days), else its date
	 * "yyyy-MM-dd". Text that does not parse comes back unchanged.
	 */
	public static String timeAgo(String time) {
		Date d;
		try {
			d = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time);
		} catch (Exception e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}
}
