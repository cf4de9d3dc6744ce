// Stands in for xUtils (com.lidroid.xutils), which is not served: only used as a parameter type of
// BitmapUtils.display; the app never passes one.
package com.lidroid.xutils.bitmap.callback;

import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {
}
