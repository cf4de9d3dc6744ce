/*
 * Shows a paged list of traffic reports inside a pull-to-refresh layout with a load-more list
 * view, using the same row layout and image grid as the friend report list. A refresh is requested
 * automatically 100 ms after the view is built. It clears both lists, sets choosePage to 0 and
 * calls the list's onLoadMore, and the load-more listener increments choosePage before each
 * request. OnHttpTaskComplete appends each parsed page to reportDataList, which the row adapter
 * shares, and uses the page size of 10 to switch load-more on or off. Row images come from a
 * comma-separated string, and tapping one opens the big image screen with all of that row's paths.
 */
package com.belrero.hubeigst.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.BigImageActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.ReportMapActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.TrafficReportMDL;
import com.belrero.hubeigst.util.CommonUtils;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.AllGridView;
import com.belrero.hubeigst.widget.gallery.CircleImage;
import com.belrero.hubeigst.widget.gallery.LoadMoreListView;
import com.belrero.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.net.JsonUtil;
import com.belrero.pulltorefresh.PtrDefaultHandler;
import com.belrero.pulltorefresh.PtrFrameLayout;
import com.belrero.pulltorefresh.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复核
 */
public class FriendReportReviewFragment extends BaseFragment {
	private View rootView;
	private LoadMoreListView lv_road_condition;
	private ReportListAdapter reportListAdapter;
	/**
	 * Last page requested; it is set to 0 on refresh so the listener's increment makes the next
	 * request page 1.
	 */
	private int choosePage;
	private LinearLayout ll_item;
	private MaterialPullToRefreshLayout mprl_ptr_framelayout;
	/**
	 * Rows from the latest reply; its size against 10 decides whether more can load.
	 */
	private List<TrafficReportMDL> refreshReportList;
	/**
	 * All rows shown; it is passed to the adapter as the same object, so appends here show after
	 * notifyDataSetChanged.
	 */
	private List<TrafficReportMDL> reportDataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lists are created before initView because the adapter keeps the reportDataList
		// reference it receives.
		rootView = setBaseContentLayout(R.layout.fragment_road_condition_content);
		refreshReportList = new ArrayList<TrafficReportMDL>();
		reportDataList = new ArrayList<TrafficReportMDL>();
		initView();
		initPullToRefresh();
		return rootView;
	}

	private void initView() {
		lv_road_condition = (LoadMoreListView) rootView
				.findViewById(R.id.lv_road_condition);
		reportListAdapter = new ReportListAdapter(getActivity(), reportDataList);
		lv_road_condition.setAdapter(reportListAdapter);
		reportListAdapter.notifyDataSetChanged();
	}

	private void initPullToRefresh() {
		mprl_ptr_framelayout = (MaterialPullToRefreshLayout) rootView
				.findViewById(R.id.mprl_ptr_framelayout);
		// The auto refresh is posted with a 100 ms delay, so it runs after this method returns and
		// after the handler below has been set.
		mprl_ptr_framelayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mprl_ptr_framelayout.autoRefresh(false);
			}
		}, 100);
		mprl_ptr_framelayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pull-down is allowed only when PtrDefaultHandler's check passes for the list
				// view itself, not for the whole content.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						lv_road_condition, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// 刷新
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing both lists and notifying empties the screen before the first
						// page is requested; choosePage 0 plus the listener's increment gives page
						// 1.
						refreshReportList.clear();
						reportDataList.clear();
						choosePage = 0;
						reportListAdapter.notifyDataSetChanged();
						lv_road_condition.onLoadMore();
						// refreshComplete is called right after the request starts, not when the
						// reply arrives.
						frame.refreshComplete();
					}
				}, 100);
			}
		});

		lv_road_condition
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// The increment comes first, so after a refresh sets choosePage to 0 the
						// requests ask for page 1, then 2, and so on.
						choosePage++;
						loadData(choosePage);
					}
				});
	}

	/**
	 * Requests page choosePage with 10 rows per page; the reply comes back through
	 * OnHttpTaskComplete.
	 */
	private void loadData(int choosePage) {
		doRequest(TrafficWS.getTrafficReport,
				TrafficWS.getTrafficReportParams(choosePage + "", "10"), "");
	}

	@Override
	public void OnHttpTaskComplete(String result, String returnType) {
		JSONObject jsonObject;
		// Stays false unless the status check passes; a JSONException or a failed status leaves it
		// false and shows the toast below.
		boolean loaded = false;
		// The previous page is cleared before parsing, so if the reply can't be read as JSON at
		// all, the size check at the end sees 0 and load-more is turned off.
		refreshReportList.clear();
		// The loading dialog is closed before parsing, whatever the reply holds.
		DialogHelper.endLoading();
		try {
			jsonObject = new JSONObject(result);
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				// The parsed list replaces the field. A null result becomes an empty list so the
				// size checks can't throw.
				refreshReportList = JsonUtil.fromJson(jsonObject,
						new TypeToken<List<TrafficReportMDL>>() {
						}.getType());
				if (refreshReportList == null) {
					refreshReportList = new ArrayList<TrafficReportMDL>();
				}
				if (refreshReportList != null && refreshReportList.size() > 0) {
					for (int i = 0; i < refreshReportList.size(); i++) {
						reportDataList.add(refreshReportList.get(i));
					}
					reportListAdapter.notifyDataSetChanged();
				}
				// An empty page sets the no-data picture even when earlier pages are already shown
				// from reportDataList.
				if (refreshReportList == null || refreshReportList.size() == 0) {
					setPagePic(R.drawable.load_no_data, "暂无数据", null, "");
				}
				loaded = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!loaded) {
			showShortToast("加载失败");
		}
		// This runs even when the status check fails or parsing throws. Fewer than 10 rows (the page
		// size) count as the last page: loading more is turned off and the footer is completed. A
		// full page turns loading back on.
		if (refreshReportList.size() < 10) {
			lv_road_condition.setCanLoadMore(false);
			lv_road_condition.onLoadMoreComplete();
		} else {
			lv_road_condition.setCanLoadMore(true);
		}
	}

	/**
	 * Row adapter; it keeps the list reference it is given, so rows added to reportDataList show
	 * up after notifyDataSetChanged.
	 */
	private class ReportListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private List<TrafficReportMDL> dataList;
		private List<String> imageList;
		private String reportFiles;
		private ReportGridAdapter reportGridAdapter;

		public ReportListAdapter(Context context,
				List<TrafficReportMDL> trafficReportDataList) {
			this.context = context;
			this.dataList = trafficReportDataList;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.xlist_friendreport_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_userPhoto = (CircleImage) convertView
						.findViewById(R.id.iv_userPhoto);
				viewHolder.tv_userName = (TextView) convertView
						.findViewById(R.id.tv_userName);
				viewHolder.tv_comment_time = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				viewHolder.tv_comment_content = (TextView) convertView
						.findViewById(R.id.tv_comment_content);
				viewHolder.gv_comment_image = (AllGridView) convertView
						.findViewById(R.id.gv_comment_image);
				viewHolder.tv_comment_location = (TextView) convertView
						.findViewById(R.id.tv_comment_location);
				viewHolder.ll_reportdetail = (LinearLayout) convertView
						.findViewById(R.id.ll_reportdetail);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A missing icon path falls back to the default user picture.
			if (TextUtils.isEmpty(dataList.get(position).iconfile)) {
				viewHolder.iv_userPhoto.setImageResource(R.drawable.ic_username);
			} else {
				CurrApplication.imgHelper.display(viewHolder.iv_userPhoto,
						dataList.get(position).iconfile);
			}
			viewHolder.tv_userName.setText(dataList.get(position).username);
			viewHolder.tv_comment_time.setText(DateTimeUtil
					.timeAgo(dataList.get(position).occtime));
			viewHolder.tv_comment_content.setText(CommonUtils
					.getReportType(dataList.get(position).eventtype)
					+ ":"
					+ dataList.get(position).remark);
			viewHolder.gv_comment_image = (AllGridView) convertView
					.findViewById(R.id.gv_comment_image);
			// imageList is replaced for every row before getReportImageList appends to it, so
			// images from the previously bound row do not carry over.
			reportFiles = dataList.get(position).files;
			imageList = new ArrayList<String>();
			getReportImageList(reportFiles);
			reportGridAdapter = new ReportGridAdapter(context, imageList);
			viewHolder.gv_comment_image.setAdapter(reportGridAdapter);
			viewHolder.tv_comment_location.setText(dataList.get(position).occplace);
			// Set on each bind because the listener captures position; the tapped row and the full
			// list go to the map screen.
			viewHolder.ll_reportdetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", (Serializable) dataList);
					bundle.putSerializable("item",
							(Serializable) dataList.get(position));
					ActivityUtil.openActivity(getActivity(),
							ReportMapActivity.class, bundle);
				}
			});
			return convertView;
		}

		/**
		 * Appends the comma-separated paths to imageList. Example: "x.jpg,y.jpg" gives two cells
		 * and "x.jpg" gives one; null or empty gives none.
		 */
		private void getReportImageList(String reportFiles) {
			if (!TextUtils.isEmpty(reportFiles)) {
				if (reportFiles.contains(",")) {
					String[] iconFiles = reportFiles.split(",");
					for (int i = 0; i < iconFiles.length; i++) {
						imageList.add(iconFiles[i]);
					}
				} else {
					imageList.add(reportFiles);
				}
			}
		}

		private class ReportGridAdapter extends BaseAdapter {
			private Context context;
			private LayoutInflater layoutInflater;
			private List<String> imageList;

			public ReportGridAdapter(Context context, List<String> imageList) {
				this.context = context;
				this.imageList = imageList;
				layoutInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public Object getItem(int position) {
				return imageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new cell; convertView is not reused.
				final View convert = layoutInflater.inflate(
						R.layout.gridview_item_report, null);
				final ImageView iv_report_image = (ImageView) convert
						.findViewById(R.id.iv_report_image);
				iv_report_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The whole row list is passed, so the viewer gets every image of the
						// report.
						initImagePlugins(imageList);
					}
				});
				CurrApplication.imgHelper.display(iv_report_image,
						imageList.get(position));
				return convert;
			}
		}

	}

	private class ViewHolder {
		CircleImage iv_userPhoto;
		TextView tv_userName;
		TextView tv_comment_time;
		TextView tv_comment_content;
		AllGridView gv_comment_image;
		TextView tv_comment_location;
		LinearLayout ll_reportdetail;
	}

	/**
	 * Builds one comma-joined string starting at index 0, so the list must hold at least one path;
	 * a grid tap meets that because cells exist only for entries. Example: ["x","y"] gives "x,y".
	 */
	private void initImagePlugins(List<String> imageList) {
		String imageurl;
		imageurl = imageList.get(0);
		for (int i = 1; i < imageList.size(); i++) {
			imageurl += "," + imageList.get(i);
		}
		Bundle bundle = new Bundle();
		bundle.putString("imageurl", imageurl);
		bundle.putString("flag", "");
		Intent intent = new Intent(getActivity(), BigImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
