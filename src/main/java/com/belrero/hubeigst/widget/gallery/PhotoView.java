package com.belrero.hubeigst.widget.gallery;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-page picture: the whole image fitted and centred in the view.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
