/*
 * A ViewPager whose swiping can be switched off. While isCanScroll is false, it neither intercepts
 * nor handles touch events, so those events go on to the children and no page drag starts.
 */
package com.belrero.hubeigst.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollStateViewPager extends ViewPager {

	private float startX;
	private boolean isCanScroll = true;

	public ScrollStateViewPager(Context context) {
		super(context);
	}
	public ScrollStateViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isScroll) {
		this.isCanScroll = isScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Because of short-circuit evaluation, the superclass never sees the event while scrolling
		// is off.
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

}
