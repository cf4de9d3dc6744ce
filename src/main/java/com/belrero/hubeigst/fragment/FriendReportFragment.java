/*
 * Shows a paged list of traffic reports in a pull-to-refresh XListView and opens a map screen or
 * an image viewer from it. Pages of 10 are requested through doRequest. OnHttpTaskComplete parses
 * each reply into trafficReportMDLs and appends it to dataList, which the row adapter reads
 * directly because it holds the same list object. The refresh and load-more listeners move
 * choosePage, and the size of the last parsed page decides whether loading more stays enabled.
 * Each row builds its own image grid from a comma-separated file string, and tapping an image
 * joins that row's images back into one string for the viewer.
 */
package com.belrero.hubeigst.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.BigImageActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.ReportMapActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.TrafficReportMDL;
import com.belrero.hubeigst.util.CommonUtils;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.AllGridView;
import com.belrero.hubeigst.widget.gallery.CircleImage;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.net.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendReportFragment extends BaseFragment {
	private XListView xListView;
	private LinearLayout ll_load_data_state, ll_reportdetail;
	private ImageView iv_load_state;
	private TextView tv_load_state;
	private LinearLayout ll_item;
	/**
	 * Page number sent with the next request; it starts at 1 and is reset to 1 on refresh.
	 */
	private int choosePage;
	private ReportListAdapter reportListAdapter;
	/**
	 * Rows from the most recent reply only; its size against the page size of 10 decides whether
	 * more pages exist.
	 */
	private List<TrafficReportMDL> trafficReportMDLs;
	/**
	 * Every row shown so far, in request order; the adapter holds this same list, so rows added
	 * here appear after notifyDataSetChanged.
	 */
	private List<TrafficReportMDL> dataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setBaseContentLayout(R.layout.fragment_road_condition_detail);
		xListView = (XListView) view.findViewById(R.id.xListView);
		ll_load_data_state = (LinearLayout) view
				.findViewById(R.id.ll_load_data_state);
		ll_reportdetail = (LinearLayout) view
				.findViewById(R.id.ll_reportdetail);
		iv_load_state = (ImageView) view.findViewById(R.id.iv_load_state);
		tv_load_state = (TextView) view.findViewById(R.id.tv_load_state);
		ll_item = (LinearLayout) view.findViewById(R.id.item_report);
		initPlugins();
		return view;
	}

	/**
	 * Sets up the list, fires the first page request and wires the listeners. Both lists are
	 * created before loadData so the reply, which arrives later through OnHttpTaskComplete, has
	 * somewhere to put its rows.
	 */
	private void initPlugins() {
		xListView.setVisibility(View.VISIBLE);
		xListView.setDividerHeight(0);
		xListView.setBackgroundColor(getResources().getColor(R.color.white));
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		dataList = new ArrayList<TrafficReportMDL>();
		trafficReportMDLs = new ArrayList<TrafficReportMDL>();
		choosePage = 1;
		loadData(choosePage);
		reportListAdapter = new ReportListAdapter(getActivity(), dataList);
		xListView.setAdapter(reportListAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The whole list goes with the tapped item, so the map screen receives every
				// loaded report.
				bundle.putSerializable("object", (Serializable) dataList);
				// Positions are offset by one against dataList: position 1 reads dataList index 0.
				bundle.putSerializable("item",
						(Serializable) dataList.get(position - 1));
				ActivityUtil.openActivity(getActivity(),
						ReportMapActivity.class, bundle);

			}
		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 刷新
				dataList.clear();
				// Clearing and notifying before the request empties the screen at once; the first
				// page then arrives through OnHttpTaskComplete.
				reportListAdapter.notifyDataSetChanged();
				choosePage = 1;
				loadData(choosePage);
				// Load-more is turned back on because a short page may have switched it off
				// earlier.
				xListView.setPullLoadEnable(true);
				onFinishLoad();

			}

			@Override
			public void onLoadMore() {
				// 加载更多
				choosePage++;
				// choosePage is already incremented here. Only a last reply of 10 rows (the page
				// size) leads to another request; a shorter one turns load-more off instead.
				if (trafficReportMDLs.size() >= 10) {
					loadData(choosePage);
					onFinishLoad();
				} else {
					xListView.setPullLoadEnable(false);
					onFinishLoad();
				}
			}

			// Stops both the refresh and load-more indicators right after the request is sent, not
			// after its reply, and empties trafficReportMDLs; the reply later replaces that list
			// with the new page.
			private void onFinishLoad() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime("刚刚");
				if (trafficReportMDLs != null) {
					trafficReportMDLs.clear();
				}
			}
		});
		xListView.refreshDrawableState();
	}

	/**
	 * Asks for page choosePage with a page size of "10"; the reply comes back through
	 * OnHttpTaskComplete.
	 */
	private void loadData(int choosePage) {
		doRequest(TrafficWS.getTrafficReport,
				TrafficWS.getTrafficReportParams(choosePage + "", "10"), "");
	}

	@Override
	public void OnHttpTaskComplete(String result, String returnType) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Only a reply that passes the status check is parsed; otherwise the list and panels
			// stay as they were.
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				trafficReportMDLs.clear();
				// The parsed list replaces the field rather than filling it. A null result is
				// swapped for an empty list so the size checks below can't throw.
				trafficReportMDLs = JsonUtil.fromJson(
						jsonObject,
						new TypeToken<List<TrafficReportMDL>>() {
						}.getType());
				if (trafficReportMDLs == null) {
					trafficReportMDLs = new ArrayList<TrafficReportMDL>();
				}
				if (trafficReportMDLs != null && trafficReportMDLs.size() > 0) {
					xListView.setVisibility(View.VISIBLE);
					ll_load_data_state.setVisibility(View.GONE);
					// Rows are appended, not replaced, so page 2 follows page 1 in dataList.
					for (int i = 0; i < trafficReportMDLs.size(); i++) {
						dataList.add(trafficReportMDLs.get(i));
					}
					reportListAdapter.notifyDataSetChanged();
				}
				// An empty or null page hides the whole list and shows the load-state panel, but
				// only when no earlier pages are in dataList.
				if ((trafficReportMDLs == null
						|| trafficReportMDLs.size() == 0) && dataList.isEmpty()) {
					xListView.setVisibility(View.GONE);
					ll_load_data_state.setVisibility(View.VISIBLE);
				}
				DialogHelper.endLoading();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block whatever the status; if parsing threw, the size of the previous
		// trafficReportMDLs decides. Example: a reply of 7 rows is below 10, so load-more is
		// turned off.
		if (trafficReportMDLs.size() < 10) {
			xListView.setPullLoadEnable(false);
		}
	}

	/**
	 * Row adapter; it keeps a reference to the list it is given, so changes to the fragment's
	 * dataList show up without passing the list again.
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
			// A new row view is inflated only when none is recycled; a recycled view brings its
			// ViewHolder back through the tag.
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

			// A report with no icon path shows the default user picture; otherwise the image
			// helper loads the path.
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
			// imageList is rebuilt for every row before getReportImageList fills it, because that
			// method appends to the field; without the new list, one row's images would pile onto
			// the previous row's.
			reportFiles = dataList.get(position).files;
			imageList = new ArrayList<String>();
			getReportImageList(reportFiles);
			// Each bind builds a fresh grid adapter over this row's images only.
			reportGridAdapter = new ReportGridAdapter(context, imageList);
			viewHolder.gv_comment_image.setAdapter(reportGridAdapter);
			viewHolder.tv_comment_location.setText(dataList.get(position).occplace);
			// The listener captures position, so it is set again on every bind to match the row
			// the view now shows.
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
		 * Splits the comma-separated files string into imageList. Example: "a.jpg,b.jpg" adds two
		 * entries and "a.jpg" adds one; null or empty adds none and leaves the grid empty.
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

		/**
		 * Grid adapter for one row's images; it holds the list it was built with.
		 */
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
				// A new cell view is inflated on each call; convertView is not reused.
				final View convert = layoutInflater.inflate(
						R.layout.gridview_item_report, null);
				final ImageView iv_report_image = (ImageView) convert
						.findViewById(R.id.iv_report_image);
				iv_report_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on any cell sends the whole row list, not just the tapped image.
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
	 * Joins the image paths with commas and opens the big image screen with them. It reads index 0
	 * first, so it needs at least one entry; grid taps meet this because a cell exists only for an
	 * entry. Example: ["a","b","c"] gives "a,b,c".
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
