// Stands in for XG push (com.tencent.android.tpush), which is not served: the debug switch, which does nothing here.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debugMode) {
	}
}
