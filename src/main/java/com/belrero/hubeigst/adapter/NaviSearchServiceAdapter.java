/*
 * Lists service areas as place rows on the view_item_service layout, with a name and a distance.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.ServiceMDL;

import java.util.List;

public class NaviSearchServiceAdapter extends PlaceListAdapter<ServiceMDL> {

	public NaviSearchServiceAdapter(Context mCon, List<ServiceMDL> datas) {
		super(mCon, datas, R.layout.view_item_service);
	}

	@Override
	protected String getName(ServiceMDL item) {
		return item.name;
	}

	@Override
	protected String getAddress(ServiceMDL item) {
		// An empty address makes PlaceListAdapter hide the address line on every service row.
		return "";
	}

	@Override
	protected String getDistance(ServiceMDL item) {
		return item.distance;
	}
}
