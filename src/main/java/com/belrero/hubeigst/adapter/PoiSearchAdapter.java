/*
 * Lists map search results, which are PoiInfoMDL items from the locmap module, as place rows on
 * the ETC row layout, with a name, an address and a distance.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.locmap.model.PoiInfoMDL;

import java.util.List;

public class PoiSearchAdapter extends PlaceListAdapter<PoiInfoMDL> {

	public PoiSearchAdapter(Context mCon, List<PoiInfoMDL> datas) {
		super(mCon, datas, R.layout.view_item_etc);
	}

	@Override
	protected String getName(PoiInfoMDL item) {
		return item.getName();
	}

	@Override
	protected String getAddress(PoiInfoMDL item) {
		return item.getAddress();
	}

	@Override
	protected String getDistance(PoiInfoMDL item) {
		// An empty or null distance hides the km label.
		return item.getDistance();
	}
}
