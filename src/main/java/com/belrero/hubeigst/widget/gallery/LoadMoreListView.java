package com.belrero.hubeigst.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that loads more rows: when a scroll stops at the last row, or the footer is tapped,
 * onLoadMore runs while loading more is on (setCanLoadMore). The footer shows only while it is on.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener mOnLoadMoreListener;
	private TextView mFooterView;
	private boolean mCanLoadMore = false;
	private boolean mIsLoading = false;

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanLoadMore && !mIsLoading) {
					onLoadMore();
				}
			}
		});
		// Hidden inside a wrapper, since a hidden list row would still take its height.
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterView);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * Turns loading more on or off; either way no load is in progress any more.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		mIsLoading = false;
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Asks the listener for the next rows now, whether or not loading more is on.
	 */
	public void onLoadMore() {
		mIsLoading = true;
		mFooterView.setText("正在加载...");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFooterView.setText("加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && !mIsLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
