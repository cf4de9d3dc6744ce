// Stands in for xUtils (com.lidroid.xutils), which is not served: when given to BitmapUtils.display,
// it shows the result itself in place of BitmapUtils (called on the main thread).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
