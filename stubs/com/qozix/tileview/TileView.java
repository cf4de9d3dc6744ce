// Stand-in for the qozix tile view library's com.qozix.tileview.TileView (not on Maven Central),
// with the fork's setSampleManagerBitmap/sampleManagerUpdate. Instead of tiles it draws one bitmap
// stretched to the base size times the scale. Drag and fling pan, pinch and double tap zoom. Marker
// views sit at base-size pixels, unscaled; a tap on a marker goes to the marker listeners, any other
// tap to onTap in scaled content coordinates (scroll included). Touches that a marker's own views
// handle (buttons) stay theirs.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.qozix.layouts.ZoomPanLayout;
import com.qozix.tileview.markers.MarkerEventListener;

import java.util.ArrayList;
import java.util.List;

public class TileView extends ZoomPanLayout {

	public interface TileViewEventListener {
		void onFingerDown(int x, int y);

		void onFingerUp(int x, int y);

		void onDrag(int x, int y);

		void onDoubleTap(int x, int y);

		void onTap(int x, int y);

		void onPinch(int x, int y);

		void onPinchStart(int x, int y);

		void onPinchComplete(int x, int y);

		void onFling(int sx, int sy, int dx, int dy);

		void onFlingComplete(int x, int y);

		void onScaleChanged(double scale);

		void onScrollChanged(int x, int y);

		void onZoomStart(double scale);

		void onZoomComplete(double scale);

		void onDetailLevelChanged();

		void onRenderStart();

		void onRenderComplete();
	}

	private static class MarkerLayoutParams extends ViewGroup.LayoutParams {
		final double x, y;
		final float anchorX, anchorY;

		MarkerLayoutParams(double x, double y, float anchorX, float anchorY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	private Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final List<TileViewEventListener> tileViewEventListeners = new ArrayList<TileViewEventListener>();
	private final List<MarkerEventListener> markerEventListeners = new ArrayList<MarkerEventListener>();
	private final OverScroller scroller;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private boolean isDragging = false;

	public TileView(Context context) {
		super(context);
		setWillNotDraw(false);
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress())
					return false;
				isDragging = true;
				scrollBy((int) dx, (int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (scaleDetector.isInProgress())
					return false;
				scroller.fling(getScrollX(), getScrollY(), (int) -vx, (int) -vy, 0,
						Math.max(0, (int) (baseWidth * getScale()) - getWidth()), 0,
						Math.max(0, (int) (baseHeight * getScale()) - getHeight()));
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY() + getScrollY();
				View marker = markerAt(x, y);
				if (marker != null) {
					for (MarkerEventListener listener : markerEventListeners)
						listener.onMarkerTap(marker, x, y);
				} else {
					for (TileViewEventListener listener : tileViewEventListeners)
						listener.onTap(x, y);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setScaleFromPosition(getScale() * 2, e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScaleFromPosition(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/** One bitmap serves every scale: nothing to add. */
	public void addDetailLevel(float scale, String pattern, String downsample) {
	}

	/** The picture shown; it may be replaced at any time. */
	public void setSampleManagerBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void sampleManagerUpdate() {
		invalidate();
	}

	/** Scrolls so that the base-size point is at the top-left corner. */
	public void moveTo(double x, double y) {
		scrollTo((int) Math.round(x * getScale()), (int) Math.round(y * getScale()));
	}

	/** Scrolls so that the base-size point is at the centre of the view. */
	public void moveToAndCenter(double x, double y) {
		scrollTo((int) Math.round(x * getScale()) - getWidth() / 2, (int) Math.round(y * getScale()) - getHeight() / 2);
	}

	/**
	 * Places the view at the base-size point (x, y), moved by anchorX/anchorY times its own size
	 * (-0.5, -1 puts its bottom centre on the point).
	 */
	public void addMarker(View view, double x, double y, float anchorX, float anchorY) {
		addView(view, new MarkerLayoutParams(x, y, anchorX, anchorY));
	}

	public void removeMarker(View view) {
		removeView(view);
	}

	public void addTileViewEventListener(TileViewEventListener listener) {
		tileViewEventListeners.add(listener);
	}

	public void addMarkerEventListener(MarkerEventListener listener) {
		markerEventListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			isDragging = false;
		return super.dispatchTouchEvent(event);
	}

	/** Once a drag or pinch starts, the marker under the finger loses the touch. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isDragging || scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) (baseWidth * getScale()),
					(int) (baseHeight * getScale())), paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			MarkerLayoutParams params = (MarkerLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = (int) (params.x * getScale() + params.anchorX * w);
			int top = (int) (params.y * getScale() + params.anchorY * h);
			child.layout(left, top, left + w, top + h);
		}
	}

	private View markerAt(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom())
				return child;
		}
		return null;
	}
}
