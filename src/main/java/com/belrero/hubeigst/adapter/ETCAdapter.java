/*
 * Binds ETC outlets into place rows: the title is used as the name, with the outlet's address and
 * distance shown below it.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.ETCMDL;

import java.util.List;

public class ETCAdapter extends PlaceListAdapter<ETCMDL> {

	public ETCAdapter(Context mCon, List<ETCMDL> datas) {
		super(mCon, datas, R.layout.view_item_etc);
	}

	@Override
	protected String getName(ETCMDL item) {
		return item.getTitle();
	}

	@Override
	protected String getAddress(ETCMDL item) {
		return item.getAddress();
	}

	@Override
	protected String getDistance(ETCMDL item) {
		// A null distance, which is what an outlet has before setDistance is called, hides the km
		// label.
		return item.getDistance();
	}
}
