/*
 * Adds load-more on top of SwipeRefreshLayout. After each layout, it takes the first ListView
 * child and becomes that list's scroll listener. A scroll that stops on the last row sets the
 * loading state, adds the footer row and calls onLoad. The caller then ends the load with
 * setLoading(false), which removes the footer again. canLoad, an ongoing load and an active pull
 * refresh can each block the trigger.
 */
package com.belrero.gstbaselib.widget.swiperefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrero.gstbaselib.R;

/**
 * SwipeRefreshLayout over a ListView child that also loads more: when a scroll of the list stops
 * at its last row, onLoad is called and the listview_footer row shows until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	/**
	 * Null until a layout pass or setLoading finds a ListView child; it is never replaced once
	 * found.
	 */
	private ListView mListView;
	/**
	 * Inflated once and reused by each add and remove.
	 */
	private View mListViewFooter;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private boolean isCanLoad = true;

	public interface OnLoadListener {
		void onLoad();
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are laid out by now, so the list can be found; later passes return at once.
		findListView();
	}

	private void findListView() {
		if (mListView != null) {
			return;
		}
		// Only the first ListView child is used, and its scroll listener is replaced by this
		// layout.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				mListView.setOnScrollListener(this);
				return;
			}
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/**
	 * False stops loading more until it is set true again.
	 */
	public void canLoad(boolean canLoad) {
		isCanLoad = canLoad;
	}

	public void setLoading(boolean loading) {
		// Callers may reach this before the first layout; if no list is found, only the flag
		// changes.
		findListView();
		isLoading = loading;
		if (mListView == null) {
			return;
		}
		if (loading) {
			// Adds the footer only when the list has no footer at all, so repeated
			// setLoading(true) calls add it at most once.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mListViewFooter, null, false);
			}
		} else if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mListViewFooter);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer rows, and positions are zero-based, so the last row
		// of a 20-row list is position 19.
		if (scrollState == SCROLL_STATE_IDLE && isCanLoad && !isLoading && !isRefreshing()
				&& mOnLoadListener != null && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// isLoading is set before onLoad, so scrolls that stop during the load do not trigger
			// it again.
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
