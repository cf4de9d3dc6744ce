package com.belrero.hubeigst.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that reacts to a pull past either end: the list stretches a little and springs back.
 */
public class ReactionListview extends ListView {
	// Farthest the list can be pulled past an end, in dp.
	private static final int MAX_OVERSCROLL_DP = 40;
	private int mMaxOverscrollY;

	public ReactionListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxOverscrollY = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxOverscrollY, isTouchEvent);
	}
}
