/*
 * Fills highway rows with a short name, an icon, and accident and construction counts, hiding a
 * count badge when the count is missing or zero. Each row's views are looked up once and cached in
 * a ViewHolder on the row's tag.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.HighwayMDL;

import java.util.List;

public class HighwayAdapter extends BaseAdapter {	
	Context mContext;
	List<HighwayMDL> mylist;

	public HighwayAdapter(Context mCon, List<HighwayMDL> datas) {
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
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.tab_highway_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.img_highway_icon);
			viewHolder.tvRoadName = (TextView)convertView.findViewById(R.id.tv_highway);
			viewHolder.tvAccidentNum = (TextView)convertView.findViewById(R.id.tv_accident_num);
			viewHolder.tvWorkNum = (TextView)convertView.findViewById(R.id.tv_work_num);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 避免重复创建视图
		}
		HighwayMDL hm = mylist.get(position);
		viewHolder.tvRoadName.setText(hm.getShortName());
		// The icon is loaded by the shared CurrApplication.imgHelper.
		CurrApplication.imgHelper.display(viewHolder.ivIcon, hm.getPicUrl(), 0, 0,
				null);
		// The checks run in order, null then empty then parse: "3" shows the badge with "3", while
		// "0" and "00" both parse to 0 and hide it. A value that is not an integer makes
		// Integer.parseInt throw a NumberFormatException.
		if (hm.getTrafficNum() == null || hm.getTrafficNum().length() == 0 || Integer.parseInt(hm.getTrafficNum()) == 0){
			// Visibility is set in both branches because a reused row keeps the previous row's
			// state.
			viewHolder.tvAccidentNum.setVisibility(View.GONE);
		}else{
			viewHolder.tvAccidentNum.setVisibility(View.VISIBLE);
			viewHolder.tvAccidentNum.setText(hm.getTrafficNum());
		}
		// The construction count follows the same rules as the accident count.
		if (hm.getWorkNum() == null || hm.getWorkNum().length() == 0 || Integer.parseInt(hm.getWorkNum()) == 0){
			viewHolder.tvWorkNum.setVisibility(View.GONE);
		}else{
			viewHolder.tvWorkNum.setVisibility(View.VISIBLE);
			viewHolder.tvWorkNum.setText(hm.getWorkNum());
		}
		return convertView;
	}

	/**
	 * Caches the lookups made on first inflation so reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivIcon;
		TextView tvRoadName;//高速
		TextView tvAccidentNum;//事故
		TextView tvWorkNum;//施工
	}
}
