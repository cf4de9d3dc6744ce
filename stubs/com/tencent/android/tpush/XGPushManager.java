// Stands in for XG push (com.tencent.android.tpush), which is not served: registration always fails
// here, answered through onFail on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(account, -1, "XG push is not available here");
			}
		});
	}
}
