package com.belrero.hubeigst.widget.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items shrink as they move away from its centre, so the selected item stands out.
 */
@SuppressWarnings("deprecation")
public class AnimatedSizingGallery extends Gallery {
	// Scale of an item a whole item width or more away from the centre.
	private static final float MIN_SCALE = 0.8f;

	public AnimatedSizingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		if (width == 0) {
			return false;
		}
		int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + width / 2;
		float distance = Math.min(1f, Math.abs(galleryCenter - childCenter) * 1f / width);
		float scale = 1f - (1f - MIN_SCALE) * distance;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, width / 2f, child.getHeight() / 2f);
		return true;
	}
}
