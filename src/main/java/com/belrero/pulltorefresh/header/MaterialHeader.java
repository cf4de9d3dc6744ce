/*
 * Draws pull progress as a PtrUIHandler. onUIPositionChange maps the frame's pull percent to arc
 * length and rotation, and onUIRefreshBegin starts a spin that reposts itself every 16 ms.
 * onUIRefreshComplete and onUIReset stop the spin, and the reset also clears angle, percent and
 * colour. Nothing is drawn at rest. Colours must be set to a non-empty array before the first
 * drawn frame, since onDraw and the spin both index into it.
 */
package com.belrero.pulltorefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.belrero.pulltorefresh.PtrFrameLayout;
import com.belrero.pulltorefresh.PtrUIHandler;
import com.belrero.pulltorefresh.indicator.PtrIndicator;

/**
 * Header drawing a white disc with a coloured arc. While pulled, the arc grows with the pull;
 * while refreshing it spins and steps through the colour scheme on every turn.
 */
public class MaterialHeader extends View implements PtrUIHandler {
	private final static int DIAMETER_DP = 40;

	private int[] mColors;
	private int mColorIndex = 0;
	private Paint mDiscPaint;
	private Paint mArcPaint;
	private RectF mArcRect = new RectF();
	/**
	 * Disc size in pixels is 40 dp times the density, for example 120 px at density 3.
	 */
	private int mDiameter;
	private float mPercent = 0;
	private float mRotation = 0;
	private boolean mRunning = false;

	/**
	 * Each frame adds 12 degrees, so a full turn takes 30 frames. Each finished turn moves to the
	 * next colour, wrapping with the modulo.
	 */
	private Runnable mSpin = new Runnable() {
		@Override
		public void run() {
			// Stops reposting once a completion or reset has cleared mRunning.
			if (!mRunning) {
				return;
			}
			mRotation += 12;
			if (mRotation >= 360) {
				mRotation -= 360;
				mColorIndex = (mColorIndex + 1) % mColors.length;
			}
			invalidate();
			postDelayed(this, 16);
		}
	};

	public MaterialHeader(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mDiameter = (int) (DIAMETER_DP * density);
		mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDiscPaint.setColor(Color.WHITE);
		mDiscPaint.setShadowLayer(2 * density, 0, density, 0x40000000);
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mArcPaint.setStrokeWidth(3 * density);
	}

	public void setColorSchemeColors(int[] colors) {
		mColors = colors;
	}

	/**
	 * Nothing to keep: the layout reports to the header through PtrUIHandler.
	 */
	public void setPtrFrameLayout(PtrFrameLayout layout) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed to the disc plus padding, so the frame's refresh offset follows the
		// diameter.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				mDiameter + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Idle with no pull, so the view stays blank.
		if (mPercent <= 0 && !mRunning) {
			return;
		}
		float radius = mDiameter / 2f;
		float cx = getWidth() / 2f;
		float cy = getPaddingTop() + radius;
		canvas.drawCircle(cx, cy, radius, mDiscPaint);
		// The arc lies on a circle of half the disc radius, centred on the disc.
		float inset = radius / 2;
		mArcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
		mArcPaint.setColor(mColors[mColorIndex]);
		// While pulled, the arc grows to at most 300 degrees at full header height. While
		// refreshing it is a fixed 270 degrees turning with mRotation. The -90 start puts rotation
		// 0 at the top.
		float sweep = mRunning ? 270 : 300 * Math.min(1f, mPercent);
		canvas.drawArc(mArcRect, mRotation - 90, sweep, false, mArcPaint);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mRunning = false;
		removeCallbacks(mSpin);
		mPercent = 0;
		mRotation = 0;
		mColorIndex = 0;
		invalidate();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mRunning = true;
		// Removing the spin first stops a repeated begin from running two spin loops.
		removeCallbacks(mSpin);
		post(mSpin);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mRunning = false;
		removeCallbacks(mSpin);
		// The last frame stays drawn because mPercent is still above 0 while the header closes.
		invalidate();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		mPercent = ptrIndicator.getCurrentPercent();
		// While pulled by hand the arc also turns with the pull.
		if (!mRunning) {
			// Pulled half out, the percent is 0.5, which gives a 150-degree arc turned by 90
			// degrees.
			mRotation = 180 * Math.min(1f, mPercent);
		}
		invalidate();
	}
}
