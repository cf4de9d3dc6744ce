// Stands in for XG push (com.tencent.android.tpush), which is not served: a notification click; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
