/*
 * Binds each BillsOtherMDL to the item_bills_other layout through CommonAdapter's row recycling.
 * Four of the model's getters feed four text fields by view id.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.BillsOtherMDL;

import java.util.List;

/**
 * Rows of a month's card top-ups or transfers: amount, balance, when and where.
 */
public class BillsOtherAdapter extends CommonAdapter<BillsOtherMDL> {

	public BillsOtherAdapter(Context mCon, List<BillsOtherMDL> datas) {
		super(mCon, datas, R.layout.item_bills_other);
	}

	@Override
	public void initListData(CommonViewHolder holder, BillsOtherMDL item) {
		holder.setText(R.id.tv_money, item.getMoney());
		holder.setText(R.id.tv_remainprice, item.getRemainprice());
		holder.setText(R.id.tv_time, item.getTime());
		holder.setText(R.id.tv_place, item.getPlace());
	}
}
