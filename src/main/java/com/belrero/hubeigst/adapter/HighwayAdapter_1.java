/*
 * Fills highway rows for navigation search with a short name, an icon, event and construction
 * counts, and a distance. A count badge is hidden when its value is empty or "0", and the distance
 * is hidden when empty. Each row caches its views in a ViewHolder on its tag.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.RoadOldMDL;

import java.util.List;

public class HighwayAdapter_1 extends BaseAdapter {	
	Context mContext;
	List<RoadOldMDL> mylist;

	public HighwayAdapter_1(Context mCon, List<RoadOldMDL> datas) {
		mContext = mCon;
		mylist = datas;
	}
	
	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.view_item_navisearch_highway, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.img_highway_icon);
			viewHolder.tvRoadName = (TextView)convertView.findViewById(R.id.tv_highway);
			viewHolder.tvAccidentNum = (TextView)convertView.findViewById(R.id.tv_accident_num);
			viewHolder.tvWorkNum = (TextView)convertView.findViewById(R.id.tv_work_num);
			viewHolder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 避免重复创建视图
		}
		RoadOldMDL hm = mylist.get(position);
		viewHolder.tvRoadName.setText(hm.getShortname());
		CurrApplication.imgHelper.display(viewHolder.ivIcon, hm.getPicurl(), 0, 0,
				null);
		// The count is compared as text, never parsed: "0" hides the badge, but "00" shows "00",
		// and non-numeric text is shown as it is.
		if (TextUtils.isEmpty(hm.getEventcount())||hm.getEventcount().equalsIgnoreCase("0")){
			viewHolder.tvAccidentNum.setVisibility(View.GONE);
		}else{
			viewHolder.tvAccidentNum.setVisibility(View.VISIBLE);
			viewHolder.tvAccidentNum.setText(hm.getEventcount());
		}
		// The construction count uses the same text comparison as the event count.
		if (TextUtils.isEmpty(hm.getConstructcount())||hm.getConstructcount().equalsIgnoreCase("0")){
			viewHolder.tvWorkNum.setVisibility(View.GONE);
		}else{
			viewHolder.tvWorkNum.setVisibility(View.VISIBLE);
			viewHolder.tvWorkNum.setText(hm.getConstructcount());
		}
		// For example, a distance of "12.5" shows as "12.5km"; a null or empty value hides the
		// view.
		if (!TextUtils.isEmpty(hm.getDistance())){
			viewHolder.tv_distance.setVisibility(View.VISIBLE);
			viewHolder.tv_distance.setText(hm.getDistance()+"km");
		}else{
			viewHolder.tv_distance.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Adds the distance view to the holder used by the plain highway rows.
	 */
	class ViewHolder {
		ImageView ivIcon;
		TextView tvRoadName;//高速
		TextView tvAccidentNum;//事故
		TextView tvWorkNum;//施工
		TextView tv_distance;
	}
}
