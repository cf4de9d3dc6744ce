/*
 * Shows the details of one highway service area, identified by the serviceid extra. The title and
 * the point shown on the map come from the local RoadPoiDAL record. The text fields, picture,
 * coordinate check and facility icons come from a servicedetail request, which
 * handleServiceStation applies. A location fix is requested at start and stored by afterLocation.
 * Tapping the address opens MapPoiActivity with the local record, tapping a visible facility icon
 * opens WebViewActivity with that facility's text, and tapping the phone row dials the number
 * shown.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.hubeigst.webservice.ServiceareaWS;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.lib.sys.SystemUtil;
import com.belrero.locmap.model.LocationMDL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HighWayServiceStationDetailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_station_location,ll_phonecall,lr_service_detail;
	private TextView tv_station_introduction,tv_station_location,tv_station_phonenum;
	private TextView tv_station_state,tv_parking_num,tv_parking_nownum;
	private ImageView img_fix,img_food,img_gas,img_park,img_toilet,img_shop,img_specail;
	private ImageView iv_station_picture;
	private Context context;
	/**
	 * Null until afterLocation runs; the map button refuses to open before then.
	 */
	private LocationMDL mlocation;
	/**
	 * Filled from the server response and used only to check that coordinates exist; the map point
	 * is built from the local record instead.
	 */
	private String latitude,longitude;
	/**
	 * Holds zero or one local record.
	 */
	private List<RoadPoiMDL> stationAdressList;
	/**
	 * init also sets this listener on the seven facility icons, where it does nothing because only
	 * tv_station_location is matched. handleServiceStation replaces it on each icon whose flag is
	 * "1".
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.tv_station_location) {
				// Needs a device fix, server coordinates and the locally stored record, from which
				// the map itself is built.
				if(mlocation ==null||TextUtils.isEmpty(latitude) ||TextUtils.isEmpty(longitude)||stationAdressList.isEmpty()){
					Toast.makeText(HighWayServiceStationDetailActivity.this, "地理位置信息不全", Toast.LENGTH_SHORT).show();
				}
				else{
				List<MyMapPoiMDL> poiMDLs = toMapPois(stationAdressList);
				Bundle bundle = new Bundle();
				// toMapPois builds an ArrayList, so this cast holds.
				bundle.putSerializable("pois", (Serializable) poiMDLs);
				openActivity(MapPoiActivity.class, bundle);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_service_station);
		context = this;
		// The starting Intent must carry extras containing serviceid; getExtras returns null
		// otherwise and this line throws.
		String serviceid = getIntent().getExtras().getString("serviceid");
		RoadPoiDAL roadPoiDAL = new RoadPoiDAL(context);
		// Null when the area is not in the local database; then no title is set here and the map
		// cannot open.
		RoadPoiMDL roadPoiMDL = roadPoiDAL.selectByPoiid(serviceid);
		if (roadPoiMDL != null) {
			setTitle(roadPoiMDL.getName());
		}
		stationAdressList = new ArrayList<RoadPoiMDL>();
		// Added only when the lookup finds a record.
		if (roadPoiMDL != null) {
			stationAdressList.add(roadPoiMDL);
		}
		init();
		// Starts a location request; afterLocation stores the fix it receives and calls
		// closeLocation right away.
		openLocation(null);
		loadData(serviceid);
	}
	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		mlocation = location;
		closeLocation();
	}
	
	private void init() {
		tv_station_phonenum=(TextView) findViewById(R.id.tv_station_phonenum);
		tv_station_introduction=(TextView) findViewById(R.id.tv_station_introduction);
		tv_station_location=(TextView) findViewById(R.id.tv_station_location);
		tv_station_state=(TextView) findViewById(R.id.tv_station_state);
		lr_service_detail=(LinearLayout) findViewById(R.id.lr_service_detail);
		ll_phonecall=(LinearLayout) findViewById(R.id.ll_phonecall);
		ll_station_location=(LinearLayout) findViewById(R.id.ll_station_location);
		iv_station_picture=(ImageView) findViewById(R.id.iv_station_picture);
		tv_parking_num=(TextView) findViewById(R.id.tv_parking_num);
		tv_parking_nownum=(TextView) findViewById(R.id.tv_parking_nownum);
		
		
		img_food=(ImageView) findViewById(R.id.img_food);
		img_gas=(ImageView) findViewById(R.id.img_gas);
		img_park=(ImageView) findViewById(R.id.img_park);
		img_fix=(ImageView) findViewById(R.id.img_fix);
		img_shop=(ImageView) findViewById(R.id.img_shop);
		img_specail=(ImageView) findViewById(R.id.img_specail);
		img_toilet=(ImageView) findViewById(R.id.img_toilet);
		
		img_food.setOnClickListener(clickListener);
		img_gas.setOnClickListener(clickListener);
		img_park.setOnClickListener(clickListener);
		img_fix.setOnClickListener(clickListener);
		img_shop.setOnClickListener(clickListener);
		img_specail.setOnClickListener(clickListener);
		img_toilet.setOnClickListener(clickListener);
		
		tv_station_location.setOnClickListener(clickListener);
		// The phone and location rows are handled in onClick below.
		ll_phonecall.setOnClickListener(this);
		ll_station_location.setOnClickListener(this);

	}

	private void loadData(String poiid) {
		doRequest(ServiceareaWS.servicedetail, ServiceareaWS.servicedetailParams(poiid));
	}

	private void handleServiceStation(JSONObject result)
	{
		// Declared final so the icon listeners below can read their texts when they are tapped.
		final JSONObject object = JsonUtil.GetJsonObject(result, "data");
		// The ll_phonecall row later dials the text set here.
		tv_station_phonenum.setText(JsonUtil.GetString(object, "phone"));
		tv_station_location.setText(JsonUtil.GetString(object, "address"));
		tv_station_state.setText(JsonUtil.GetString(object, "servicestatus"));
		tv_station_introduction.setText(JsonUtil.GetString(object, "content"));
		tv_parking_num.setText(JsonUtil.GetString(object, "parkingnum"));
		tv_parking_nownum.setText(JsonUtil.GetString(object, "parkingnownum"));
		latitude = JsonUtil.GetString(object, "latitude");
		longitude = JsonUtil.GetString(object, "longitude");
		
		CurrApplication.imgHelper.display(iv_station_picture, JsonUtil.GetString(object, "pic"));
		
		//设施图标的显示隐藏及点击跳转
		if(JsonUtil.GetString(object, "hasfood").equals("1")){
			// Every facility follows the same rule: the flag "1" shows the icon and gives it a
			// listener that opens WebViewActivity with the matching text under "remark", and any
			// other value hides it. For example, hasgasstation "1" makes img_gas open gastext.
			img_food.setVisibility(View.VISIBLE);
			// This listener replaces clickListener on the icon.
			img_food.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					// The text is read from the kept response object at tap time.
					bundle.putString("remark", JsonUtil.GetString(object, "foodtext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			// GONE also frees the icon's space in the layout.
			img_food.setVisibility(View.GONE);
		}
		
		if(JsonUtil.GetString(object, "hasgasstation").equals("1")){
			img_gas.setVisibility(View.VISIBLE);
			img_gas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "gastext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_gas.setVisibility(View.GONE);
		}
		
		if(JsonUtil.GetString(object, "hasparking").equals("1")){
			img_park.setVisibility(View.VISIBLE);
			img_park.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "parktext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_park.setVisibility(View.GONE);
		}
		
		// The repair flag drives img_fix and repairtext.
		if(JsonUtil.GetString(object, "hasrepair").equals("1")){
			img_fix.setVisibility(View.VISIBLE);
			img_fix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "repairtext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_fix.setVisibility(View.GONE);
		}
		
		if(JsonUtil.GetString(object, "hasshop").equals("1")){
			img_shop.setVisibility(View.VISIBLE);
			img_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "shoptext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_shop.setVisibility(View.GONE);
		}
		
		// The special flag drives img_specail and specialtext.
		if(JsonUtil.GetString(object, "hasspecial").equals("1")){
			img_specail.setVisibility(View.VISIBLE);
			img_specail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "specialtext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_specail.setVisibility(View.GONE);
		}
		
		if(JsonUtil.GetString(object, "hastoilet").equals("1")){
			img_toilet.setVisibility(View.VISIBLE);
			img_toilet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HighWayServiceStationDetailActivity.this,WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("remark", JsonUtil.GetString(object, "toilettext"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else{
			img_toilet.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns each local record into one map point, in the same order. The address is left empty and
	 * the coordinate strings go through StringUtils.Convert2Double.
	 */
	private List<MyMapPoiMDL> toMapPois(List<RoadPoiMDL> datas) {
		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();
		for (RoadPoiMDL item : datas) {
			MyMapPoiMDL poi = new MyMapPoiMDL();
			poi.setAddress("");
			poi.setLatitude(StringUtils.Convert2Double(item.getLatitude()));
			poi.setLongitude(StringUtils.Convert2Double(item.getLongitude()));
			poi.setName(item.getName());
			pois.add(poi);
		}
		return pois;
	}
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		super.OnHttpTaskComplete(result, type);
		// Page loading ends before parsing, so it stops even when parsing fails.
		setPageEndLoading();
		try {
			JSONObject obj = new JSONObject(result);
			// Any exception while parsing or filling the views is swallowed; views filled before
			// the failure keep their new values.
			handleServiceStation(obj);
		} catch (Exception e) {

		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phonecall:
			// Reads the number back from the view that handleServiceStation filled; blank text
			// shows a toast instead of dialing.
			String phonenum = tv_station_phonenum.getText().toString().trim();
			if(!TextUtils.isEmpty(phonenum))
				SystemUtil.CallPhone2(this, phonenum);
			else
				Toast.makeText(this, "无联系方式", Toast.LENGTH_SHORT).show();
			break;
		// Any other id, including ll_station_location, does nothing here.
		default:
			break;
		}
	}
}
