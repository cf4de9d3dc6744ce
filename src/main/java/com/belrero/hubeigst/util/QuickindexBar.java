/*
 * Splits its height into 26 equal cells, draws a letter centred in each, and maps a touch's y to a
 * cell index. mTouchIndex carries the touched cell from onTouchEvent to onDraw, which paints that
 * letter black until the finger lifts or the gesture is cancelled.
 */
package com.belrero.hubeigst.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding over it reports each letter reached, once per
 * letter, to the OnSlideTouchListener.
 */
public class QuickindexBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint mPaint;
	/**
	 * The height of one letter cell, which is 0 until onSizeChanged runs.
	 */
	private float mCellHeight;
	/**
	 * -1 means no letter is touched.
	 */
	private int mTouchIndex = -1;
	private OnSlideTouchListener onSlideTouchListener;

	public interface OnSlideTouchListener {
		void onBack(String letter);
	}

	public QuickindexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnSlideTouchListener(OnSlideTouchListener listener) {
		onSlideTouchListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, h = 520 gives 20 px per letter.
		mCellHeight = h * 1f / LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouchIndex ? Color.BLACK : Color.GRAY);
			// Centres the text vertically. Ascent is negative, so subtracting half of descent plus
			// ascent moves the baseline down. For cell 0 with a height of 20, an ascent of -11 and
			// a descent of 3, y = 10 + 4 = 14.
			float y = mCellHeight * i + mCellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The cast truncates, so y = 45 with 20 px cells gives index 2, which is "C".
			int index = (int) (event.getY() / mCellHeight);
			// Indexes past either end are dropped, and a repeat of the current index sends
			// nothing, so the listener hears each letter once each time the finger enters it.
			if (index >= 0 && index < LETTERS.length && index != mTouchIndex) {
				mTouchIndex = index;
				if (onSlideTouchListener != null) {
					onSlideTouchListener.onBack(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchIndex = -1;
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events keep coming to this view.
		return true;
	}
}
