package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.BillsMDL;

import java.util.List;

/**
 * Rows of a month's spending on an ETC card: amount, balance, where, when, the vehicle and the card.
 */
public class BillsAdapter extends BaseAdapter {
	Context mContext;
	List<BillsMDL> mylist;

	public BillsAdapter(Context mCon, List<BillsMDL> datas) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bills, null);
		}
		BillsMDL bill = mylist.get(position);
		setText(convertView, R.id.tv_money, bill.getMoney());
		setText(convertView, R.id.tv_remainprice, bill.getRemainprice());
		setText(convertView, R.id.tv_city, bill.getCity());
		setText(convertView, R.id.tv_vehicle, bill.getVehicle());
		setText(convertView, R.id.tv_vehicletype, bill.getVehicletype());
		setText(convertView, R.id.tv_cardtype, bill.getCardtype());
		setText(convertView, R.id.tv_time, bill.getTime());
		setText(convertView, R.id.tv_place, bill.getPlace());
		return convertView;
	}

	private void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
