// Stand-in for the qozix tile view library's com.qozix.layouts.ZoomPanLayout (not on Maven
// Central): a view group over content of a base size, shown at a scale and scrolled within it.
// It fills its parent when added without layout params. Touch handling lives in TileView.
package com.qozix.layouts;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ZoomPanLayout extends ViewGroup {

	public interface ZoomPanListener {
		void onScaleChanged(double scale);

		void onScrollChanged(int x, int y);

		void onZoomStart(double scale);

		void onZoomComplete(double scale);

		void onZoomPanEvent();
	}

	protected int baseWidth;
	protected int baseHeight;
	private double scale = 1;
	private double minScale = 0.5;
	private double maxScale = 3;
	private final List<ZoomPanListener> zoomPanListeners = new ArrayList<ZoomPanListener>();

	public ZoomPanLayout(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The content's size at scale 1. */
	public void setSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		scrollTo(getScrollX(), getScrollY());
		requestLayout();
		invalidate();
	}

	public double getScale() {
		return scale;
	}

	public void setScaleLimits(double min, double max) {
		minScale = min;
		maxScale = max;
		setScale(scale);
	}

	/** Keeps the centre of the view in place (the top-left corner before the first layout). */
	public void setScale(double scale) {
		setScaleFromPosition(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void addZoomPanListener(ZoomPanListener listener) {
		zoomPanListeners.add(listener);
	}

	/** Scales about a point of the view, which stays over the same content point. */
	protected void setScaleFromPosition(double scale, float focusX, float focusY) {
		scale = Math.max(minScale, Math.min(maxScale, scale));
		if (scale == this.scale)
			return;
		double ratio = scale / this.scale;
		int x = (int) Math.round((getScrollX() + focusX) * ratio - focusX);
		int y = (int) Math.round((getScrollY() + focusY) * ratio - focusY);
		this.scale = scale;
		scrollTo(x, y);
		requestLayout();
		invalidate();
		for (ZoomPanListener listener : zoomPanListeners)
			listener.onScaleChanged(scale);
	}

	/** Stays within the scaled content. */
	@Override
	public void scrollTo(int x, int y) {
		x = Math.max(0, Math.min(x, (int) (baseWidth * scale) - getWidth()));
		y = Math.max(0, Math.min(y, (int) (baseHeight * scale) - getHeight()));
		super.scrollTo(x, y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unspecified, unspecified);
		setMeasuredDimension(resolveSize((int) (baseWidth * scale), widthMeasureSpec),
				resolveSize((int) (baseHeight * scale), heightMeasureSpec));
	}
}
