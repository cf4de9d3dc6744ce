/*
 * Shows a highway toll quote passed in by the launching Intent. onCreate sets the layout, init
 * binds the views, and then loadData parses the "content" extra as JSON. loadData fills a
 * TrafficPriceMDL with five amounts, the distance and a comma-separated list of station codes. It
 * looks up the entry and exit codes through RoadPoiDAL to build the title. setRouteAndPrice then
 * writes the amounts and, through initSplitStation and routeItem, one inflated row per resolved
 * station code into llRoute.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.model.TrafficPriceMDL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.lib.data.NumberUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceActivity extends BaseActivity {
	TextView tvMiles, tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvPrice5, tvPrice6, tvPrice7;
	LinearLayout llRoute;
	/**
	 * Resolved from the JSON entry and exit codes in loadData; either stays null when its code has
	 * no match.
	 */
	RoadPoiMDL startStation, endStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficprice);
		init();
		// Must run after init, because loadData writes into the views that init binds.
		loadData();
	}

	private void init() {
		tvMiles = (TextView) findViewById(R.id.tvMiles);
		tvPrice1 = (TextView) findViewById(R.id.tvPrice1);
		tvPrice2 = (TextView) findViewById(R.id.tvPrice2);
		tvPrice3 = (TextView) findViewById(R.id.tvPrice3);
		tvPrice4 = (TextView) findViewById(R.id.tvPrice4);
		tvPrice5 = (TextView) findViewById(R.id.tvPrice5);
		tvPrice6 = (TextView) findViewById(R.id.tvPrice6);
		tvPrice7 = (TextView) findViewById(R.id.tvPrice7);
		llRoute = (LinearLayout) findViewById(R.id.llRoute);
	}

	String pathno = "", miles = "";
	String[] types = new String[] { "一型车", "二型车", "三型车", "四型车", "五型车" };
	/**
	 * Starts at 0, the first label in types.
	 */
	int selectIndex = 0;

	Integer[] roadnos, roadmiles;
	Integer[] money1s, money2s, money3s, money4s, money5s;

	/**
	 * Expects extras holding "content". A missing JSON key throws JSONException, which is only
	 * printed, so every step after the failing key is skipped and the views keep their layout
	 * defaults.
	 */
	private void loadData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String content = bundle.getString("content");
		bundle.getString("pathno");
		try {
			JSONObject json = new JSONObject(content);
			TrafficPriceMDL trafficprice = new TrafficPriceMDL();
			double money = Double.parseDouble(json.getString("money1"));
			trafficprice.setMoney1(money);
			money = Double.parseDouble(json.getString("money2"));
			trafficprice.setMoney2(money);
			money = Double.parseDouble(json.getString("money3"));
			trafficprice.setMoney3(money);
			money = Double.parseDouble(json.getString("money4"));
			trafficprice.setMoney4(money);
			money = Double.parseDouble(json.getString("money5"));
			trafficprice.setMoney5(money);
			// Keeps the raw metre value as text: "12345" becomes "12345.0" here, while the model
			// gets 12345 / 1000 = 12.345 passed to NumberUtil.round with 1.
			miles = Double.parseDouble(json.getString("miles")) + "";
			// distance arrives in metres, shown in kilometres
			trafficprice.setMiles(NumberUtil.round(Double.parseDouble(json.getString("miles")) / 1000, 1));
			String instationcode = json.getString("instationcode");
			String outstationcode = json.getString("outstationcode");
			startStation = new RoadPoiDAL(this).SelectByPriceCode(instationcode);
			endStation = new RoadPoiDAL(this).SelectByPriceCode(outstationcode);
			trafficprice.setSplitRoadStationComb(json.getString("splitroadstationcomb"));
			tvMiles.setText(trafficprice.getMiles() + "公里");
			// The title is set only when both station codes resolve in RoadPoiDAL.
			if (startStation != null && endStation != null) {
				setTitle(startStation.getName() + " 至 " + endStation.getName());
			}
			setRouteAndPrice(trafficprice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setRouteAndPrice(TrafficPriceMDL trafficprice) {
		initSplitStation(trafficprice.getSplitRoadStationComb());
		// String.valueOf on a double always shows a decimal part, so an amount of 25 displays as
		// "25.0".
		tvPrice1.setText(String.valueOf(trafficprice.getMoney1()));
		tvPrice2.setText(String.valueOf(trafficprice.getMoney2()));
		tvPrice3.setText(String.valueOf(trafficprice.getMoney3()));
		tvPrice4.setText(String.valueOf(trafficprice.getMoney4()));
		tvPrice5.setText(String.valueOf(trafficprice.getMoney5()));
	}

	/**
	 * Splits on commas and draws one row per code RoadPoiDAL resolves, in order. For "A,B,C", row
	 * A is marked first, and only C, the last index, hides its lower line. A code with no match
	 * adds no row, and the indices of the remaining rows do not shift.
	 */
	private void initSplitStation(String splitRoadStationComb) {
		if (!TextUtils.isEmpty(splitRoadStationComb)) {
			String[] no = splitRoadStationComb.split(",");
			if (no != null && no.length > 0) {
				// Clears earlier rows so a repeated call does not append duplicates; this happens
				// only when the input is non-empty.
				llRoute.removeAllViews();
				RoadPoiMDL station = new RoadPoiDAL(this).SelectByPriceCode(no[0]);
				if (station == null) {
				} else {
					View itemview = routeItem(station.getName(), true, true);
					llRoute.addView(itemview);
				}
				for (int i = 1; i < no.length; i++) {
					station = new RoadPoiDAL(this).SelectByPriceCode(no[i]);
					if (station == null) {
					} else {
						View itemview = routeItem(station.getName(), i != no.length - 1, false);
						llRoute.addView(itemview);
					}
				}
			}
		}
	}

	private View routeItem(String name, boolean isshowLine, boolean isFirst) {
		View itemView = LayoutInflater.from(this).inflate(R.layout.view_item_trafficprice_route, null);
		TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
		TextView tvLine = (TextView) itemView.findViewById(R.id.tvLine);
		TextView tvLine1 = (TextView) itemView.findViewById(R.id.tvLine1);
		tvName.setText(name);
		// GONE frees the lower line's space, while the first row's upper line is set INVISIBLE,
		// which keeps its space so all names stay aligned.
		if (!isshowLine) {
			tvLine.setVisibility(View.GONE);
		}
		if (isFirst) {
			tvLine1.setVisibility(View.INVISIBLE);
		}
		return itemView;

	}

	Button btnType, btnconfirm, btncanel;
	TextView tvselect;
	List<HashMap<String, String>> dataMap;
	PopupWindow popselect = null;
	String searchtext = "";

}
