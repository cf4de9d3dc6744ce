/*
 * Lists toll stations as place rows on the service-area row layout, with a name and a distance but
 * no address.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.StationMDL;

import java.util.List;

public class NaviSearchStationAdapter extends PlaceListAdapter<StationMDL> {

	public NaviSearchStationAdapter(Context mCon, List<StationMDL> datas) {
		super(mCon, datas, R.layout.view_item_service);
	}

	@Override
	protected String getName(StationMDL item) {
		return item.getName();
	}

	@Override
	protected String getAddress(StationMDL item) {
		// StationMDL has no address field, so an empty string is returned, and that always hides
		// tvAddress.
		return "";
	}

	@Override
	protected String getDistance(StationMDL item) {
		return item.getDistance();
	}
}
