// Stands in for XG push (com.tencent.android.tpush), which is not served: the result of a registration; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
