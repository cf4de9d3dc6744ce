package com.belrero.pulltorefresh.indicator;

/**
 * How far the header is pulled: the current offset in pixels, and the offset at which a release
 * starts refreshing.
 */
public class PtrIndicator {
	// A release refreshes once the header is pulled this many times its own height.
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private int mCurrentPos = 0;
	private int mHeaderHeight;
	private boolean mIsUnderTouch = false;

	public void setCurrentPos(int current) {
		mCurrentPos = current;
	}

	public int getCurrentPosY() {
		return mCurrentPos;
	}

	public void setHeaderHeight(int height) {
		mHeaderHeight = height;
	}

	public int getOffsetToRefresh() {
		return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
	}

	public boolean isOverOffsetToRefresh() {
		return mCurrentPos >= getOffsetToRefresh();
	}

	public boolean hasLeftStartPosition() {
		return mCurrentPos > 0;
	}

	/**
	 * The offset as a share of the header height: 1 means the header is fully out.
	 */
	public float getCurrentPercent() {
		return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
	}

	public void setUnderTouch(boolean underTouch) {
		mIsUnderTouch = underTouch;
	}

	public boolean isUnderTouch() {
		return mIsUnderTouch;
	}
}
