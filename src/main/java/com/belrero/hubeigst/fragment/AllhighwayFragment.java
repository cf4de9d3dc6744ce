/*
 * Fetches per-road traffic and work counts from the traffic web service, joins them with the roads
 * stored in the local database, and shows the result in a list; tapping a row opens the detail
 * screen for that road. onCreateView sends the request, OnHttpTaskComplete parses the reply,
 * handleData checks it, loadData copies it into highwaylist, and initItems builds newHighwayList
 * and a new adapter from the database rows. A parse error, null reply or empty reply shows a short
 * data-error toast and leaves the list as it was.
 */
package com.belrero.hubeigst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.HighwayAdapter;
import com.belrero.hubeigst.model.HighwayAllMDL;
import com.belrero.hubeigst.model.HighwayMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.net.JsonTransfer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllhighwayFragment extends BaseFragment {

	private FragmentTransaction transaction;
	private ListView listView;
	HighwayAdapter highwayAdapter;
	/**
	 * Rows shown by the list, one per database road in database order, rebuilt on every accepted
	 * reply.
	 */
	private List<HighwayMDL> newHighwayList;
	/**
	 * Latest parsed counts from the service, replaced as a whole by loadData.
	 */
	private List<HighwayAllMDL> highwaylist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_allhighway, null);
		listView = (ListView) view.findViewById(R.id.lv_all_high_way);
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), MotorwayDetailActivity.class);
				// The position indexes newHighwayList directly because initItems builds the
				// adapter from that same list.
				intent.putExtra("roadoldid", newHighwayList.get(position).getRoadoldid());
				intent.putExtra("roadoldName", newHighwayList.get(position).getShortName());
				startActivity(intent);
			}

		});
		return view;

	}

	private void initData() {
		highwaylist = new ArrayList<HighwayAllMDL>();
		// The empty type tag means the reply is handled the same way whatever request produced it.
		doRequest(TrafficWS.getRoadTrafficNum,TrafficWS.getRoadTrafficNumParams(), "");
	}
	/**解析返回结果并刷新列表
	 * @param result
	 * @param type
	 */
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			JSONObject json = new JSONObject(result);
			handleData(json);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
		}
	}
	public  void handleData(JSONObject json){
		if(json!=null){
			List<HighwayAllMDL> highwayAllMDL=JsonTransfer.fromJson(json,new TypeToken<List<HighwayAllMDL>>(){}.getType());
			// A null or empty reply is treated like a parse error instead of clearing the shown
			// list.
			if(highwayAllMDL==null || highwayAllMDL.size()==0){
				Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
			}else{
				loadData(highwayAllMDL);
			}
		}else{
			Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();

		}
	}

	public void loadData(List<HighwayAllMDL> list) {
		highwaylist.clear();
		highwaylist.addAll(list);
		initItems();

	}
	public void initItems(){
		RoadOldDAL rod = new RoadOldDAL(getActivity());
		List<RoadOldMDL> list=rod.selectAll();
		 newHighwayList = new ArrayList<HighwayMDL>();
		 for(RoadOldMDL r:list){
			 HighwayMDL highwayMDL=new HighwayMDL();
			 highwayMDL.setRoadoldid(r.getRoadoldid());
			 highwayMDL.setShortName(r.getShortname());
			 highwayMDL.setPicUrl(r.getPicurl());
			 // Linear search per road, and the first entry with an equal id wins; for example,
			 // road "A" with a count entry {A, type1 3, type2 1} gets traffic 3 and work 1.
			 for(int i=0;i<highwaylist.size();i++){
				 HighwayAllMDL highwayAllMDL=highwaylist.get(i);
				 if(r.getRoadoldid().equals(highwayAllMDL.getRoadoldid())){
					 highwayMDL.setTrafficNum(highwayAllMDL.getType1());
					 highwayMDL.setWorkNum(highwayAllMDL.getType2());
					 break;
				 }
			 }
			 // Roads with no matching count entry are still added, with their counts left unset.
			 newHighwayList.add(highwayMDL);
		 }
		 Log.i("aa", list.size()+"");
		// A new adapter is set on each reply instead of notifying the old one.
		highwayAdapter = new HighwayAdapter(getActivity(), newHighwayList);
		listView.setAdapter(highwayAdapter);
	}

}
