// Stands in for xUtils (com.lidroid.xutils), which is not served: the disk cache folder.
package com.lidroid.xutils.util;

import android.content.Context;

import java.io.File;

public class OtherUtils {

	/**
	 * The path of dirName under the context's cache folder; the folder is not created here.
	 */
	public static String getDiskCacheDir(Context context, String dirName) {
		return new File(context.getCacheDir(), dirName).getPath();
	}
}
