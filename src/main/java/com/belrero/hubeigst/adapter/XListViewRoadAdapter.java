/*
 * Binds a list of EventMDL road events to list rows and handles the two buttons on each row.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and
 * fills in the description and refresh time. Events of type 出行提示 show only those. Every other
 * event also goes through initAllPlugin, which sets the road logo, short name, stake range and
 * station range. The location and share buttons carry the row position as their tag, and onClick
 * reads it back to open RoadNewsPoiActivity or a text share chooser.
 */
package com.belrero.hubeigst.adapter;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.RoadNewsPoiActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.DateTimeUtil;

import java.io.Serializable;
import java.util.List;

public class XListViewRoadAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Used for the road lookup in initAllPlugin and for starting screens in onClick, where it is
	 * cast to Activity, so the adapter must be built with an Activity.
	 */
	private Context context;
	/**
	 * The adapter keeps the list reference it was given. Every adapter method reads it, and the
	 * whole list is handed on when the location button is tapped.
	 */
	private List<EventMDL> dataList;
	private LayoutInflater mLayoutInflater;

	public XListViewRoadAdapter(Context context, List<EventMDL> dataList) {
		this.context = context;
		this.dataList = dataList;
		// Built from the application instance rather than the passed context, so it relies on
		// CurrApplication.onCreate having already run.
		mLayoutInflater =LayoutInflater.from(CurrApplication.getInstance());
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder stored in its tag, so the findViewById calls are not repeated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.xlist_road_condition_item, null);

			viewHolder.ll_title = (LinearLayout) convertView
					.findViewById(R.id.rl_title); // 头部最外层
			viewHolder.iv_road_num = (ImageView) convertView
					.findViewById(R.id.iv_road_num); // 显示高速数字的小的LOGO
			viewHolder.tv_road_title = (TextView) convertView
					.findViewById(R.id.tv_road_title); // 路段的简称" 杭宁高速"
			viewHolder.ll_road_content = (LinearLayout) convertView
					.findViewById(R.id.ll_road_content); // 道路描述的LinearLayout
			viewHolder.tv_content_news = (TextView) convertView
					.findViewById(R.id.tv_content_news);// 路况描述的内容
			viewHolder.ll_post_range = (LinearLayout) convertView
					.findViewById(R.id.ll_post_range); // 桩号范围
			viewHolder.tv_post_num = (TextView) convertView
					.findViewById(R.id.tv_post_num); // 桩号范围的文字
			viewHolder.tv_post_content = (TextView) convertView
					.findViewById(R.id.tv_post_content); // 桩号范围的范围
			viewHolder.rl_station_range = (RelativeLayout) convertView
					.findViewById(R.id.rl_station_range); // 站点范围
			viewHolder.tv_station_num = (TextView) convertView
					.findViewById(R.id.tv_station_num); // 站点范围的文字
			viewHolder.tv_station_content = (TextView) convertView
					.findViewById(R.id.tv_station_content); // 站点范围的范围
			viewHolder.ll_road_method = (LinearLayout) convertView
					.findViewById(R.id.ll_road_method); // 路段处理方法
			viewHolder.ll_location = (LinearLayout) convertView
					.findViewById(R.id.ll_location); // 定位
			viewHolder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share); // 分享
			viewHolder.tv_road_refresh_time = (TextView) convertView
					.findViewById(R.id.tv_road_refresh_time); // 刷新时间

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EventMDL eventMDL = dataList.get(position);

		if (eventMDL != null) {

			// Tags are refreshed on every bind because a recycled row's buttons would otherwise
			// still hold the position of the row they last showed. onClick reads them back as
			// Integer.
			viewHolder.ll_location.setTag(position);
			viewHolder.ll_share.setTag(position);

			viewHolder.tv_content_news.setText(eventMDL.getRemark());
			viewHolder.tv_road_refresh_time.setText(DateTimeUtil
					.timeAgo(eventMDL.getIntime()));

			// 出行提示只显示描述，隐藏其余控件
			if (eventMDL.getEventtype() != null
					&& eventMDL.getEventtype().equals(
							EventTypeEnum.出行提示.getCode())) {
				// Both branches set the same five views, so a recycled row never keeps the
				// visibility chosen for an earlier event. For example, a row that showed a travel
				// tip and is reused for a 1006002 event gets its title and ranges back.
				viewHolder.ll_title.setVisibility(View.GONE);
				viewHolder.ll_road_method.setVisibility(View.GONE);
				viewHolder.ll_post_range.setVisibility(View.GONE);
				viewHolder.tv_station_num.setVisibility(View.GONE);
				viewHolder.tv_station_content.setVisibility(View.GONE);
			} else {
				viewHolder.ll_title.setVisibility(View.VISIBLE);
				viewHolder.ll_road_method.setVisibility(View.VISIBLE);
				viewHolder.ll_post_range.setVisibility(View.VISIBLE);
				viewHolder.tv_station_num.setVisibility(View.VISIBLE);
				viewHolder.tv_station_content.setVisibility(View.VISIBLE);
				// Only non-tip events reach initAllPlugin, so the logo, name, ranges and button
				// listeners are set only here.
				initAllPlugin(viewHolder, eventMDL);
			}

		}

		return convertView;
	}

	private void initAllPlugin(ViewHolder viewHolder, EventMDL eventMDL) {

		// 显示高速数字的小的LOGO
		viewHolder.iv_road_num.setVisibility(View.VISIBLE);

		// Runs a database lookup by the event's road id on every bind of such a row.
		RoadOldMDL roadOldMDL = new RoadOldDAL(context)
				.selectByRoadOldid(eventMDL.getRoadOldId());

		// When no road matches, the image is cleared so a recycled row does not keep the previous
		// road's logo.
		if (roadOldMDL != null) {
			CurrApplication.imgHelper.display(viewHolder.iv_road_num,
					roadOldMDL.getPicurl());
		} else {
			viewHolder.iv_road_num.setImageDrawable(null);
		}

		// 判断是否显示路段名称、如果为空 则隐藏高速简称
		if (!TextUtils.isEmpty(eventMDL.getShortName())) {
			viewHolder.tv_road_title.setVisibility(View.VISIBLE);
			viewHolder.tv_road_title.setText(eventMDL.getShortName());
		} else {
			viewHolder.tv_road_title.setVisibility(View.GONE);
		}

		// 起止桩号都不为空时显示桩号范围
		if (eventMDL.getStartstake() != null && eventMDL.getEndstake() != null) {
			// For example, start stake 12 and end stake 30 give "12~30". If either is null, the
			// text is emptied instead of keeping the prior row's value, while ll_post_range itself
			// stays visible.
			viewHolder.tv_post_content.setText(eventMDL.getStartstake() + "~"
					+ eventMDL.getEndstake());
		} else {
			viewHolder.tv_post_content.setText("");
		}

		// 起止站点都不为空时显示站点范围
		if (eventMDL.getStartnodename() != null
				&& eventMDL.getEndnodename() != null) {
			// Same rule as the stake range: stations A and B show "A~B", and the text is emptied
			// if either is null.
			viewHolder.tv_station_content.setText(eventMDL.getStartnodename()
					+ "~" + eventMDL.getEndnodename());
		} else {
			viewHolder.tv_station_content.setText("");
		}

		// The adapter is the listener for both buttons, and onClick tells them apart by view id.
		viewHolder.ll_location.setOnClickListener(this);
		viewHolder.ll_share.setOnClickListener(this);

	}

	/**
	 * Holds one row's looked-up child views. It is stored as the row's tag and reused whenever
	 * that row view is recycled.
	 */
	private class ViewHolder {

		// 最外层Linearlayout
		LinearLayout ll_title;

		// 高速左侧数字logo
		ImageView iv_road_num;

		// 高速路段名称
		TextView tv_road_title;

		// 中间粉字点块
		LinearLayout ll_road_content;

		// 中间描述
		TextView tv_content_news;

		// 桩号描述两个
		LinearLayout ll_post_range;

		TextView tv_post_num;

		TextView tv_post_content;

		// 站点描述两个
		RelativeLayout rl_station_range;

		TextView tv_station_num;

		TextView tv_station_content;

		// 路段处理方法
		LinearLayout ll_road_method;

		// 底部定位和分享
		LinearLayout ll_location;

		LinearLayout ll_share;

		// 刷新时间
		TextView tv_road_refresh_time;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_location:
			Bundle bundle = new Bundle();

			// The whole list is cast to Serializable and sent with the tapped index, so the next
			// screen gets every event plus the one that was chosen. The cast throws if the list
			// implementation is not Serializable.
			bundle.putSerializable("pois", (Serializable) dataList);

			int index = (Integer) v.getTag();

			bundle.putInt("index", index);

			ActivityUtil.openActivity((Activity) context,
					RoadNewsPoiActivity.class, bundle);

			break;

		case R.id.ll_share:

			/**
			 * 首先获取position
			 */

			int position = (Integer) v.getTag();

			/**
			 * 获取分享数据
			 */

			EventMDL eventMDL = dataList.get(position);

			// Shares the tapped event's remark text, with 分享到 as the chooser title.
			shareText(context, "分享到", eventMDL);

			break;
		}

	}

	/**
	 * Sends the event's remark as plain text through the system chooser under the given title, so
	 * the user picks the target app.
	 */
	public static void shareText(Context context, String title,
			EventMDL eventMDL) {

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_TEXT, eventMDL.getRemark());

		context.startActivity(Intent.createChooser(intent, title));

	}

}
