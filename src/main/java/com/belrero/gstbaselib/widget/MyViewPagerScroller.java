package com.belrero.gstbaselib.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Put into ViewPager.mScroller by reflection (MainActivity.changePagerScroller): every page slide
 * takes a fixed, slower duration.
 */
public class MyViewPagerScroller extends Scroller {
	private int mScrollDuration = 1000;

	public MyViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
