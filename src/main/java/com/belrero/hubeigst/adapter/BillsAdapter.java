package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.BillsMDL;

import java.util.List;

/**
 * Rows of a month's spending on an ETC card: amount, balance, where, when, the vehicle and the card.
 */
public class BillsAdapter extends CommonAdapter<BillsMDL> {

	public BillsAdapter(Context mCon, List<BillsMDL> datas) {
		super(mCon, datas, R.layout.item_bills);
	}

	@Override
	public void initListData(CommonViewHolder holder, BillsMDL item) {
		holder.setText(R.id.tv_money, item.getMoney());
		holder.setText(R.id.tv_remainprice, item.getRemainprice());
		holder.setText(R.id.tv_city, item.getCity());
		holder.setText(R.id.tv_vehicle, item.getVehicle());
		holder.setText(R.id.tv_vehicletype, item.getVehicletype());
		holder.setText(R.id.tv_cardtype, item.getCardtype());
		holder.setText(R.id.tv_time, item.getTime());
		holder.setText(R.id.tv_place, item.getPlace());
	}
}
