/*
 * Lets the user choose a start and an end station for a route toll query and hands the choice to
 * other screens through the static fields GlobalData.Price_StartPoiid and
 * GlobalData.Price_EndPoiid. A station can be picked in three ways: by typing into either field
 * (which filters the station list into lv_search), by tapping the history list, or by opening the
 * rlSelect panel, choosing a road and then one of its stations. Every list item is a map with
 * "name", "poiid" and related keys, shown through NameSelectAdapter. The shared isClick flag marks
 * a text change as coming from code rather than typing, so the text watchers skip searching and
 * keep the stored poiid. The go button resolves and checks both stations, appends new poiids to
 * the history in SharedPreferences, and closes the screen.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.hubeigst.adapter.NameSelectAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Whichever of et_start or et_end has focus decides which end a list tap fills in.
 */
public class TrafficPriceSelectStartEndActivity extends BaseActivity {
	
	ListView lv_search,lv_highway,lv_station,lv_history;
	EditText et_start,et_end;
	List<RoadOldMDL> roadMDLs;
	/**
	 * Each list holds one map per row, which is the form NameSelectAdapter consumes; the adapters
	 * keep these same list objects, so the lists are cleared and refilled in place, never
	 * replaced.
	 */
	List<HashMap<String, String>> roads,searchStations,selectStations,historyStations;
	RelativeLayout rlSelect;
	LinearLayout ll_history,ll_highway,ll_station;
	NameSelectAdapter searchAdapter,roadAdapter,stationAdapter,historyAdapter;
	Button btn_go;
	/**
	 * stations holds every station of type 収费站 and is the source for typed search; roadStations
	 * holds only the stations of the road picked in the panel.
	 */
	List<RoadPoiMDL> stations,roadStations;
	SharedPreferences sp;
	ImageView ivStart,ivEnd,ivChange,iv_goback;
	TextView tv_showhighway;
	/**
	 * When true, the next text change is treated as coming from code: the watcher that sees it
	 * skips the search and resets the flag to false, so it covers exactly one setText.
	 */
	boolean isClick=false;
	int index=0,roadIndex=0;
	/**
	 * Comma-separated poiids of stations used before, for example "12,34,56", read from and
	 * written back to SharedPreferences.
	 */
	String historyPois="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficprice_startend);
		setTitle("路径路费");
		init();
	}
	
	private void init(){
		et_start=(EditText)findViewById(R.id.et_start);
		et_end=(EditText)findViewById(R.id.et_end);
		lv_search=(ListView)findViewById(R.id.lv_search);
		lv_highway=(ListView)findViewById(R.id.lv_highway);
		lv_station=(ListView)findViewById(R.id.lv_station);
		lv_history=(ListView)findViewById(R.id.lv_history);
		ivStart=(ImageView)findViewById(R.id.ivStart);
		ivEnd=(ImageView)findViewById(R.id.ivEnd);
		ivChange=(ImageView)findViewById(R.id.ivChange);
		ll_history=(LinearLayout)findViewById(R.id.ll_history);
		ll_highway=(LinearLayout)findViewById(R.id.ll_highway);
		ll_station=(LinearLayout)findViewById(R.id.ll_station);
		rlSelect=(RelativeLayout)findViewById(R.id.rlSelect);
		tv_showhighway=(TextView)findViewById(R.id.tv_showhighway);
		iv_goback=(ImageView)findViewById(R.id.iv_goback);
		btn_go=(Button)findViewById(R.id.btn_go);
		
		roads=new ArrayList<HashMap<String,String>>();
		roadAdapter=new NameSelectAdapter(this, roads);
		lv_highway.setAdapter(roadAdapter);
		
		selectStations=new ArrayList<HashMap<String,String>>();
		stationAdapter=new NameSelectAdapter(this, selectStations);
		lv_station.setAdapter(stationAdapter);
		
		searchStations=new ArrayList<HashMap<String,String>>();
		searchAdapter=new NameSelectAdapter(this, searchStations);
		lv_search.setAdapter(searchAdapter);
		
		historyStations=new ArrayList<HashMap<String,String>>();
		historyAdapter=new NameSelectAdapter(this, historyStations);
		lv_history.setAdapter(historyAdapter);
		
		// Loaded once here, so typed search only ever filters this in-memory list.
		stations = new RoadPoiDAL(this).SelectByType(PoiTypeEnum.收费站.getCode());
		sp=getSharedPreferences(GlobalData.File_Common_Name, Context.MODE_PRIVATE);
		historyPois=sp.getString(GlobalData.Name_Station_History, "");
		// historyPois must be read before loadHistory, which parses it.
		loadHistory();
		
		getLeftButton().setOnClickListener(clickListener);
		getLeftButton().setBackgroundResource(R.color.transparent);
		
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both checks run independently, but only one field can hold focus, so one end is
				// filled; if neither has focus the tap does nothing.
				if(et_start.isFocused()){
					isClick=true;
					et_start.setText(historyStations.get(position).get("name"));
					// The poiid is stored after setText, so the text watcher, which clears the
					// poiid on typed input, cannot wipe it.
					GlobalData.Price_StartPoiid=historyStations.get(position).get("poiid");
				}
				if(et_end.isFocused()){
					isClick=true;
					et_end.setText(historyStations.get(position).get("name"));
					GlobalData.Price_EndPoiid=historyStations.get(position).get("poiid");
				}			
			}
		});
		
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(et_start.isFocused()){
					isClick=true;
					et_start.setText(searchStations.get(position).get("name"));
					GlobalData.Price_StartPoiid=searchStations.get(position).get("poiid");
					lv_search.setVisibility(View.GONE);
				}
				if(et_end.isFocused()){
					isClick=true;
					et_end.setText(searchStations.get(position).get("name"));
					GlobalData.Price_EndPoiid=searchStations.get(position).get("poiid");
					lv_search.setVisibility(View.GONE);
				}
			}
		});
		
		et_start.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isClick){
					GlobalData.Price_StartPoiid="";
					lv_search.setVisibility(View.VISIBLE);
					String key=s.toString();
					searchStations.clear();
					for(RoadPoiMDL station:stations){
						if(station.getName().contains(key)){
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("name", station.getName());
							map.put("roadoldid", station.getRoadoldid()+"");
							map.put("select", "");
							map.put("stationcode", station.getStationcode());
							map.put("poiid", station.getPoiid()+"");
							searchStations.add(map);
						}
					}
					searchAdapter.notifyDataSetChanged();
				}else{
					isClick=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_end.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isClick){
					GlobalData.Price_EndPoiid="";
					lv_search.setVisibility(View.VISIBLE);
					String key=s.toString();
					searchStations.clear();
					for(RoadPoiMDL station:stations){
						if(station.getName().contains(key)){
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("name", station.getName());
							map.put("roadoldid", station.getRoadoldid()+"");
							map.put("select", "");
							map.put("stationcode", station.getStationcode());
							map.put("poiid", station.getPoiid()+"");
							searchStations.add(map);
						}
					}
					searchAdapter.notifyDataSetChanged();
				}else{
					isClick=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		lv_highway.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a road fills lv_station with that road's stations and shows its name as
				// the heading; roadIndex remembers the position.
				HashMap<String, String> map=roads.get(position);
				String roadoldid=map.get("roadoldid");
				loadStations(roadoldid);
				roadIndex=position;
				tv_showhighway.setText(map.get("name"));
			}
		});
		
		lv_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map=selectStations.get(position);
				if(et_start.isFocused()){
					et_start.setText(map.get("name"));
					GlobalData.Price_StartPoiid=map.get("poiid");
				}
				if(et_end.isFocused()){
					et_end.setText(map.get("name"));
					GlobalData.Price_EndPoiid=map.get("poiid");
				}
				// Clears any leftover flag from opening the panel, so that later typing searches
				// again.
				isClick=false;
				rlSelect.setVisibility(View.GONE);
			}
		});
		
		ivStart.setOnClickListener(clickListener);
		ivEnd.setOnClickListener(clickListener);
		iv_goback.setOnClickListener(clickListener);
		ivChange.setOnClickListener(clickListener);
		btn_go.setOnClickListener(clickListener);
	}
	
	/**
	 * Each history poiid is looked up again in the database, and ids with no matching station are
	 * skipped, so the list can be shorter than the stored string. An empty history leaves the list
	 * empty.
	 */
	private void loadHistory(){
		historyStations.clear();
		if(!TextUtils.isEmpty(historyPois)){
			String[] pois=historyPois.split(",");
			for(int i=0;i<pois.length;i++){
				RoadPoiMDL station=new RoadPoiDAL(TrafficPriceSelectStartEndActivity.this).selectByPoiid(pois[i]);
				if(station!=null){
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("name", station.getName());
					map.put("roadoldid", station.getRoadoldid()+"");
					map.put("select", "");
					map.put("stationcode", station.getStationcode());
					map.put("poiid", station.getPoiid()+"");
					historyStations.add(map);
				}
			}
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Wrapping both sides in commas matches whole entries only: with history "13,34", the poiid
	 * "3" is tested as ",3," against ",13,34," and is not found.
	 */
	private boolean inHistory(String poiid){
		return (","+historyPois+",").contains(","+poiid+",");
	}
	
	private void showRoadSelect(){
		rlSelect.setVisibility(View.VISIBLE);
		loadRoads(roadIndex);
	}
	
	/**
	 * Rebuilds the road list from every RoadOldDAL record each time the panel opens; the shown
	 * name joins newcode and shortname with no separator.
	 */
	private void loadRoads(int index){
		roads.clear();
		roadMDLs=new RoadOldDAL(this).selectAll();
		for(RoadOldMDL road:roadMDLs){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("name", road.getNewcode()+road.getShortname());
			map.put("roadoldid",road.getRoadoldid()+"");
			map.put("select", "");
			map.put("picurl", road.getPicurl());
			roads.add(map);
		}
		roadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Makes the station column visible, then replaces its rows with the stations of the given
	 * road; a null or empty result leaves the list empty.
	 */
	private void loadStations(String roadoldid){
		if(ll_station.getVisibility()!=View.VISIBLE){
			ll_station.setVisibility(View.VISIBLE);
		}
		
		roadStations=new RoadPoiDAL(this).SelectTypeByRoadid(roadoldid,PoiTypeEnum.收费站.getCode());
		selectStations.clear();
		if(roadStations!=null&&roadStations.size()>0){
			for(RoadPoiMDL station:roadStations){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", station.getName());
				map.put("roadoldid", station.getRoadoldid()+"");
				map.put("select", "");
				map.put("stationcode", station.getStationcode());
				map.put("poiid", station.getPoiid()+"");
				selectStations.add(map);
			}
		}
		stationAdapter.notifyDataSetChanged();
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ivStart){			
				et_start.requestFocus();
				// Opening the panel sets isClick so that the setText from the station pick skips
				// the search; closing it clears the flag.
				isClick=rlSelect.getVisibility()!=View.VISIBLE;
				if(rlSelect.getVisibility()!=View.VISIBLE){
					showRoadSelect();		
				}else{
					rlSelect.setVisibility(View.GONE);
				}
				
			}else if(v.getId()==R.id.ivEnd){
				et_end.requestFocus();
				isClick=rlSelect.getVisibility()!=View.VISIBLE;
				if(rlSelect.getVisibility()!=View.VISIBLE){	
					showRoadSelect();									
				}else{
					rlSelect.setVisibility(View.GONE);
				}
				
			}else if(v.getId()==R.id.iv_goback){
				// Returns from the station column to the road list.
				selectStations.clear();
				ll_station.setVisibility(View.GONE);
			}else if(v.getId()==R.id.ivChange){
				// Each setText consumes the flag, so it must be set again before the second field
				// is written. The poiids are swapped as well, so names and ids stay paired.
				isClick=true;
				 String name=et_start.getText().toString();
				 et_start.setText(et_end.getText().toString());
				 isClick=true;
				 et_end.setText(name);
				 
				 String poiid=GlobalData.Price_StartPoiid;
				 GlobalData.Price_StartPoiid=GlobalData.Price_EndPoiid;
				 GlobalData.Price_EndPoiid=poiid;
			}else if(v.getId()==R.id.btnBaseLeft){
				// Backing out clears both poiids, so no half-made choice reaches the next screen.
				GlobalData.Price_StartPoiid="";
				GlobalData.Price_EndPoiid="";
				finish();
			}else if(v.getId()==R.id.btn_go){
				// An empty poiid means the text was typed, not picked, so the station is looked up
				// by its exact name; an unknown name shows a toast and stops.
				if(TextUtils.isEmpty(GlobalData.Price_StartPoiid)){
					String name=et_start.getText().toString();
					RoadPoiMDL roadPoi=new RoadPoiDAL(TrafficPriceSelectStartEndActivity.this).SelectByName(name);
					if(roadPoi==null){
						showShortToast("请选择正确的起始站");
						return ;
					}else{
						GlobalData.Price_StartPoiid=roadPoi.getPoiid();
					}
				}
				if(TextUtils.isEmpty(GlobalData.Price_EndPoiid)){
					String name=et_end.getText().toString();
					RoadPoiMDL roadPoi=new RoadPoiDAL(TrafficPriceSelectStartEndActivity.this).SelectByName(name);
					if(roadPoi==null){
						showShortToast("请选择终点站");
						return ;
					}else{
						GlobalData.Price_EndPoiid=roadPoi.getPoiid();
					}
				}
				
				// Comparing the two ids rejects a route that starts and ends at the same station.
				if(GlobalData.Price_StartPoiid.equalsIgnoreCase(GlobalData.Price_EndPoiid)){
					showShortToast("起始站和终点站不能相同");
				}else{
					SharedPreferences.Editor editor=sp.edit();
					String history;
					// The first saved route stores both ids, for example "12,34".
					if(TextUtils.isEmpty(historyPois)){
						history=GlobalData.Price_StartPoiid+","+GlobalData.Price_EndPoiid;
					}else{
						// Only poiids not already an entry of the stored list are
						// appended. For example, "12,34" with start 34 and end 56 becomes
						// "12,34,56".
						if(!inHistory(GlobalData.Price_StartPoiid)&&!inHistory(GlobalData.Price_EndPoiid)){
							history=historyPois+","+GlobalData.Price_StartPoiid+","+GlobalData.Price_EndPoiid;
						}else if(!inHistory(GlobalData.Price_StartPoiid)){
							history=historyPois+","+GlobalData.Price_StartPoiid;
						}else if(!inHistory(GlobalData.Price_EndPoiid)){
							history=historyPois+","+GlobalData.Price_EndPoiid;
						}else{
							history=historyPois;
						}
					}				
					editor.putString(GlobalData.Name_Station_History, history);
					// commit() writes synchronously before the screen closes.
					editor.commit();
					finish();
				}
			}
		}
	};

}
