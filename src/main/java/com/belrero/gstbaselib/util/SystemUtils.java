/*
 * Measures the bytes under a path by recursive descent and renders the total with 1024-based units
 * and one decimal.
 */
package com.belrero.gstbaselib.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class SystemUtils {

	/**
	 * Size of everything under dir as text, e.g. "1.2MB". A missing dir counts as "0B".
	 */
	public static String ComputeImageCache(Context context, String dir) {
		return formatSize(getDirSize(new File(dir)));
	}

	/**
	 * A file returns its own length; a directory sums its children. Anything listFiles cannot
	 * list, including a missing path, yields null children and counts as 0.
	 */
	private static long getDirSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Thresholds are powers of 1024: 1,258,291 bytes is at least 1024*1024 and below 1024³, so
		// it divides by 1,048,576 to about 1.2 and gives "1.2MB". Below 1024, the raw count is
		// shown without decimals.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
