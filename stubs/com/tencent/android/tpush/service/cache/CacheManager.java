// Stands in for XG push (com.tencent.android.tpush), which is not served: no device is ever
// registered, so there is no registration info.
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {

	public static String getRegisterInfo(Context context) {
		return null;
	}
}
