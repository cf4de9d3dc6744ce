/*
 * Lists roads by short name for a road picker and marks the road whose id equals roadLinesNum with
 * a selection indicator. The selected id is fixed at construction, and rows are recycled through a
 * ViewHolder kept as the row's tag.
 */
package com.belrero.hubeigst.adapter;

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

public class RoadChooseAdapter extends BaseAdapter {

	private List<RoadOldMDL> roadOldMDLs;
	private LayoutInflater layoutInflater;
	private String roadLinesNum;

	public RoadChooseAdapter(List<RoadOldMDL> roadOldMDLs, String roadLinesNum) {
		this.roadOldMDLs = roadOldMDLs;
		this.roadLinesNum = roadLinesNum;
		layoutInflater = LayoutInflater.from(CurrApplication.getInstance());
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return roadOldMDLs != null?roadOldMDLs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return roadOldMDLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.listview_choose_road_item,
					null);
			viewHolder.iv_road_select = (ImageView) convertView
					.findViewById(R.id.iv_road_select_state);
			viewHolder.tv_road_name = (TextView) convertView
					.findViewById(R.id.tv_road_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each pass reads the element at position, not at i, so every pass writes the same name
		// and indicator state to this row.
		for (int i = 0; i < roadOldMDLs.size(); i++) {
			RoadOldMDL roadOldMDL = roadOldMDLs.get(position);
			String shortname = roadOldMDL.getShortname();
			viewHolder.tv_road_name.setText(shortname);
			String roadoldid = roadOldMDL.getRoadoldid();
			// 标记当前选中的路线
			if (roadoldid.equals(roadLinesNum)) {
				viewHolder.iv_road_select.setVisibility(View.VISIBLE);
				viewHolder.iv_road_select
						.setBackgroundResource(R.drawable.base_ic_pager_index_f2);

			} else {
				viewHolder.iv_road_select.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_road_select;
		TextView tv_road_name;
	}
}
