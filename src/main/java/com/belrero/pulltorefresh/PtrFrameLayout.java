/*
 * Moves a header view over a fixed content child in response to vertical drags and animations. The
 * header's offset is kept in a PtrIndicator, and a status byte walks INIT, PREPARE, LOADING,
 * COMPLETE and back to INIT. Both dispatchTouchEvent and scrollTo route every position change
 * through movePos, which shifts the header, notifies the UI handlers and makes the PREPARE and
 * INIT transitions. onRelease, autoRefresh and scrollTo decide when startLoading enters LOADING
 * and calls the PtrHandler. refreshComplete ends loading, keeping the header out for at least the
 * minimum loading time before it closes.
 */
package com.belrero.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.belrero.pulltorefresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame holding one content child and a header view above it. Dragging the
 * content down (when the PtrHandler allows it) pulls the header out; letting go past the refresh
 * offset starts a refresh (PtrHandler.onRefreshBegin) and keeps the header out until
 * refreshComplete. The PtrUIHandlers follow every state and position change.
 */
public class PtrFrameLayout extends ViewGroup {
	public final static byte PTR_STATUS_INIT = 1;
	public final static byte PTR_STATUS_PREPARE = 2;
	public final static byte PTR_STATUS_LOADING = 3;
	public final static byte PTR_STATUS_COMPLETE = 4;

	// Finger travel is divided by this, so the header moves slower than the finger.
	private final static float RESISTANCE = 1.7f;

	/**
	 * LOADING is left only through performRefreshComplete. movePos returns the status to INIT from
	 * PREPARE or COMPLETE once the header reaches offset 0.
	 */
	private byte mStatus = PTR_STATUS_INIT;
	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
	private PtrIndicator mPtrIndicator = new PtrIndicator();
	/**
	 * Minimum time in milliseconds that LOADING lasts. refreshComplete delays the close by
	 * whatever part of it remains.
	 */
	private int mLoadingMinTime = 500;
	/**
	 * Set from uptimeMillis in startLoading; it is the baseline for the minimum loading time.
	 */
	private long mLoadingStartTime = 0;
	/**
	 * Used for snaps before or during loading and as autoRefresh's default. mDurationToCloseHeader
	 * is used only when closing after COMPLETE.
	 */
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;
	/**
	 * Fractional pixel left over from the resisted move, carried into the next MOVE so slow drags
	 * still add up. With dy of 1 px, 1/1.7 gives 0.588, which moves nothing and is kept. The next
	 * event gives 1.176, which moves 1 px and keeps 0.176.
	 */
	private float mDragRemainder = 0;
	/**
	 * At most one header animation runs at a time. cancelAnimation stops it before any new scroll
	 * or drag.
	 */
	private ValueAnimator mAnimator;

	/**
	 * Posted with postDelayed by refreshComplete when the minimum loading time has not yet passed.
	 */
	private Runnable mPerformRefreshCompleteDelay = new Runnable() {
		@Override
		public void run() {
			performRefreshComplete();
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The finger must travel more than this many pixels down from ACTION_DOWN before a fresh
		// pull may start.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Picks the content from the inflated children. onLayout looks again if none was found
		// here.
		findContent();
		// The header is drawn over the content, which stays in place.
		if (mHeaderView != null) {
			mHeaderView.bringToFront();
		}
	}

	/**
	 * Takes the first child that is not the header. If the header is the only child, mContent
	 * stays null and touches go straight to the children.
	 */
	private void findContent() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
				return;
			}
		}
	}

	public void setHeaderView(View header) {
		mHeaderView = header;
		// The header becomes an ordinary child. Its layout params pass through checkLayoutParams
		// and generateLayoutParams like any other child's.
		addView(header);
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		mPtrUIHandlers.add(ptrUIHandler);
	}

	/**
	 * The content always stays in place while the header moves over it; callers only ever ask for
	 * that.
	 */
	public void setPinContent(boolean pinContent) {
	}

	/**
	 * The header stays out at least this many milliseconds per refresh.
	 */
	public void setLoadingMinTime(int time) {
		mLoadingMinTime = time;
	}

	/**
	 * How long the header takes to slide back after refreshComplete.
	 */
	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The frame is sized from the content children only. The header is measured but left out
		// so it never enlarges the frame.
		int maxWidth = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			if (child != mHeaderView) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		if (mHeaderView != null) {
			// The indicator needs the header height for getOffsetToRefresh and getCurrentPercent;
			// both see 0 until this runs.
			mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header's top is padding + margin + offset - height, so at offset 0 it sits just
		// above the frame. With height 120 and offset 60, top is -60 and half the header shows.
		int offset = mPtrIndicator.getCurrentPosY();
		if (mContent == null) {
			findContent();
		}
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin + offset - mHeaderView.getMeasuredHeight();
			mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			// The content ignores the offset and stays put while the header slides over it.
			int top = getPaddingTop() + lp.topMargin;
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// When the frame is disabled, or has no content or header, events pass straight to the
		// children.
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts fresh: the drag flag and the carried fraction are reset.
			mDownY = mLastY = e.getY();
			mDragging = false;
			mDragRemainder = 0;
			mPtrIndicator.setUnderTouch(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mLastY;
			mLastY = e.getY();
			if (!mDragging) {
				// A pull takes over when the header is already out, such as during loading or a
				// running scroll. It also takes over once the finger has gone more than the slop
				// below the DOWN point and the PtrHandler allows a refresh.
				boolean canPull = mPtrIndicator.hasLeftStartPosition()
						|| (e.getY() - mDownY > mTouchSlop && mPtrHandler != null
						&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView));
				if (!canPull) {
					// Not pulling, so the MOVE reaches the children unchanged.
					break;
				}
				mDragging = true;
				// Grabbing the header stops any running scroll so the finger owns the position; a
				// cancelled autoRefresh then does not start loading.
				cancelAnimation();
				// The children stop handling this gesture (no click, no list scroll).
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Finger travel is divided by the resistance: 17 px of finger moves the header 10 px.
			float move = dy / RESISTANCE + mDragRemainder;
			mDragRemainder = move - (int) move;
			movePos(move);
			// Consumed, so once dragging starts the children see no further MOVE events.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPtrIndicator.setUnderTouch(false);
			// A release animates only when the header is out. At offset 0 nothing is scheduled.
			if (mPtrIndicator.hasLeftStartPosition()) {
				onRelease();
			}
			if (mDragging) {
				// A drag that took over the gesture swallows the UP so no click fires; the
				// children already received a CANCEL.
				mDragging = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	private void movePos(float delta) {
		// Clamped at 0, so the header cannot rise above its rest position. A zero change returns
		// before any callback.
		int to = Math.max(0, mPtrIndicator.getCurrentPosY() + (int) delta);
		int change = to - mPtrIndicator.getCurrentPosY();
		if (change == 0) {
			return;
		}
		// The first move away from 0 while idle enters PREPARE, and the UI handlers hear this
		// before the position callback.
		if (mStatus == PTR_STATUS_INIT && to > 0) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIRefreshPrepare(this);
			}
		}
		mPtrIndicator.setCurrentPos(to);
		// Offsets the header directly rather than requesting a layout. onLayout computes the same
		// top from the indicator.
		mHeaderView.offsetTopAndBottom(change);
		invalidate();
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
		}
		// Back at 0 after a pull that did not load, or after a finished refresh, the cycle resets
		// to INIT. LOADING at 0 stays LOADING.
		if (to == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIReset(this);
			}
		}
	}

	private void onRelease() {
		// A release past getOffsetToRefresh starts loading. With a 100 px header this needs an
		// offset of at least 120.
		if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
			startLoading();
		}
		// While loading, the header settles at exactly its own height. Otherwise it returns to 0,
		// and uses the longer duration after a completed refresh.
		if (mStatus == PTR_STATUS_LOADING) {
			scrollTo(getHeaderHeight(), mDurationToClose, false);
		} else {
			scrollTo(0, mStatus == PTR_STATUS_COMPLETE ? mDurationToCloseHeader : mDurationToClose, false);
		}
	}

	private void startLoading() {
		mStatus = PTR_STATUS_LOADING;
		mLoadingStartTime = SystemClock.uptimeMillis();
		for (PtrUIHandler handler : mPtrUIHandlers) {
			// UI handlers are told before the PtrHandler's onRefreshBegin runs.
			handler.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	/**
	 * Ends the refresh; the header closes once it has been out for the loading minimum time.
	 */
	public void refreshComplete() {
		// Ignored unless loading, so a repeat call or a call with no refresh running does nothing.
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		// With a 500 ms minimum and a refresh that ends after 180 ms, the delay is 320 ms. After
		// 700 ms the delay is negative and completion runs at once.
		long delay = mLoadingMinTime - (SystemClock.uptimeMillis() - mLoadingStartTime);
		if (delay > 0) {
			postDelayed(mPerformRefreshCompleteDelay, delay);
		} else {
			performRefreshComplete();
		}
	}

	private void performRefreshComplete() {
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshComplete(this);
		}
		// At offset 0 no later movePos would reach the reset, so INIT is restored here. If a
		// finger still holds the header, the close waits for the release.
		if (!mPtrIndicator.hasLeftStartPosition()) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIReset(this);
			}
		} else if (!mPtrIndicator.isUnderTouch()) {
			scrollTo(0, mDurationToCloseHeader, false);
		}
	}

	public void autoRefresh(boolean atOnce) {
		autoRefresh(atOnce, mDurationToClose);
	}

	/**
	 * Slides the header out over duration ms and refreshes as if pulled: at once, or when the
	 * header is out. Ignored while a refresh is under way.
	 */
	public void autoRefresh(boolean atOnce, int duration) {
		// Acts only from INIT, so it does nothing during a drag, a refresh or a completion.
		if (mStatus != PTR_STATUS_INIT) {
			return;
		}
		mStatus = PTR_STATUS_PREPARE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshPrepare(this);
		}
		if (atOnce) {
			startLoading();
		}
		// With atOnce false, loading starts when the scroll ends, unless the scroll was cancelled
		// first, for example by a grab.
		scrollTo(getHeaderHeight(), duration, !atOnce);
	}

	private int getHeaderHeight() {
		if (mHeaderView == null) {
			return 0;
		}
		// Before the first layout the header may be unmeasured. An unspecified measure gives its
		// natural height, so autoRefresh still has a target.
		if (mHeaderView.getMeasuredHeight() == 0) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
		return mHeaderView.getMeasuredHeight();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void scrollTo(int to, int duration, final boolean loadAtEnd) {
		cancelAnimation();
		int from = mPtrIndicator.getCurrentPosY();
		// With no time or no distance, the header jumps at once and any pending load starts right
		// away. movePos(0) then does nothing.
		if (duration <= 0 || from == to) {
			movePos(to - from);
			if (loadAtEnd && mStatus == PTR_STATUS_PREPARE) {
				startLoading();
			}
			return;
		}
		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// movePos takes a delta, so the update passes the gap between the animated value
				// and the current offset.
				movePos((Integer) animation.getAnimatedValue() - mPtrIndicator.getCurrentPosY());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// One flag per animation is needed because a cancelled animator still gets
			// onAnimationEnd, and a cancelled scroll must not start loading.
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && loadAtEnd && mStatus == PTR_STATUS_PREPARE) {
					startLoading();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams are accepted, so the casts to MarginLayoutParams in
		// onMeasure and onLayout always hold.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
