// Stands in for XG push (com.tencent.android.tpush), which is not served: the answer to registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
