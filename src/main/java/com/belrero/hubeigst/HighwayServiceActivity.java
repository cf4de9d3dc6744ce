/*
 * Shows the highway service menu: six buttons that open other screens, dial a number or show a
 * placeholder toast, above a paged banner of images loaded by the serviceactivitytop request. init
 * reads the device ID, wires the buttons, gives the pager an adapter over the empty ads list,
 * requests the banner and starts a timer that turns the pages. OnHttpTaskComplete later fills that
 * shared ads list. Each button click also sends a logFunctionCode request that carries the device
 * ID. The timer is cancelled in onPause and created again in onResume.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MainNewsMDL;
import com.belrero.hubeigst.webservice.ServiceareaWS;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HighwayServiceActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private RelativeLayout rl_btn_servicearea,rl_btn_repairstation,rl_btn_rescue,rl_btn_serviceline,rl_btn_webstore,rl_btn_rescuecosts;
	BasePageAdapter adapter;
	Timer timer;
	/**
	 * Device ID read in init and sent with every function-code log request.
	 */
	String deciveid="";
	ViewPager pager;
	/**
	 * Backing list of the pager adapter. It starts empty and only grows when the banner response
	 * arrives, so the timer has to check its size before paging.
	 */
	private List<View> ads;
	
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_service);
		setTitle("高速服务");
		init();
	}
	
	private void init(){
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		deciveid = tm.getDeviceId(); 
		context = this;
		rl_btn_servicearea = (RelativeLayout)findViewById(R.id.rl_btn_servicearea);
		rl_btn_repairstation = (RelativeLayout)findViewById(R.id.rl_btn_repairstation);
		rl_btn_rescue = (RelativeLayout)findViewById(R.id.rl_btn_rescue);
		rl_btn_serviceline = (RelativeLayout)findViewById(R.id.rl_btn_serviceline);
		rl_btn_webstore = (RelativeLayout)findViewById(R.id.rl_btn_webstore);
		rl_btn_rescuecosts = (RelativeLayout)findViewById(R.id.rl_btn_rescuecosts);
		pager = (ViewPager)findViewById(R.id.pager);
		ads = new ArrayList<View>();
		adapter = new BasePageAdapter(this, ads);
		pager.setAdapter(adapter);
		
		rl_btn_servicearea.setOnClickListener(this);
		rl_btn_repairstation.setOnClickListener(this);
		rl_btn_rescue.setOnClickListener(this);
		rl_btn_serviceline.setOnClickListener(this);
		rl_btn_webstore.setOnClickListener(this);
		rl_btn_rescuecosts.setOnClickListener(this);
		
		loadAds();
		
		startAutoPaging();
	}
	
	/**
	 * The first page turn comes after 6000 ms and the next ones every 5000 ms. The timer thread
	 * posts each step to the UI thread, because the pager may only be changed there, and
	 * Timer(true) runs as a daemon thread.
	 */
	private void startAutoPaging(){
		//自动循环图片
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
	        public void run() {
	            runOnUiThread(new Runnable() {      // UI thread
	                @Override
	                public void run() {
	    				if(ads!=null && ads.size()>0){
	    					int index = pager.getCurrentItem();
	    					// Wraps around: with 3 ads, index 2 goes back to 0; any other index
	    					// steps forward by one.
	    					if(index==ads.size()-1) index=0;
	    					else index ++;
	    					pager.setCurrentItem(index);
	    				}
	                }
	            });
	        }
	    }, 6000, 5000);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared to let
		// onResume know that a new timer is needed.
		if(timer!=null) timer.cancel();
		timer = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the timer already exists, so this is skipped and no
		// second timer is started.
		if(timer==null) startAutoPaging();
	}
	
	private void loadAds(){
		doRequest(ServiceareaWS.serviceactivitytop,ServiceareaWS.serviceactivitytopParams());
	}  
	
	@Override
	public void onClick(View v) {
		// Stays empty for the repair station and the two placeholder buttons, and is still sent as
		// empty for them.
		String functioncode="";
		switch (v.getId()) {
		case R.id.rl_btn_servicearea:
			  startActivity(new Intent(context,MotorwayServiceStationActivity.class));
			  functioncode = "1020010";
			break;
		case R.id.rl_btn_repairstation:
			 startActivity(new Intent(context,MotorwayFixActivity.class));
			break;
		case R.id.rl_btn_rescue:
			SystemUtil.CallPhone2(this, "02712122");
			functioncode = "1020008";
			break;
		case R.id.rl_btn_serviceline:
			startActivity(new Intent(context,TelephoneBookActivity.class));
			functioncode = "1020006";
			break;
		case R.id.rl_btn_webstore:
			Toast.makeText(this, "建设中…", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_btn_rescuecosts:
			Toast.makeText(this, "建设中…", Toast.LENGTH_SHORT).show();
			break;
		}
		logFunctionCode(functioncode);
	}
	
	private void logFunctionCode(String functioncode){
		doRequest(SysWS.logFunctionCode, SysWS.logFunctionCodeParams(deciveid,functioncode));
	}

	
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		super.OnHttpTaskComplete(result, type);
		try {
			JSONObject json = new JSONObject(result);
			// Only the banner response is turned into pages. The log response is parsed as JSON
			// but is otherwise ignored.
			if(!type.equalsIgnoreCase(SysWS.logFunctionCode) && type.equalsIgnoreCase(ServiceareaWS.serviceactivitytop)){
				List<MainNewsMDL> news = JsonTransfer.fromJson(json,new TypeToken<List<MainNewsMDL>>() {}.getType());
				if(news!=null && news.size()>0){
					for (final MainNewsMDL item : news) {
						View view = getItem(item);
						// Pages are appended, so a later banner response adds to the existing
						// pages instead of replacing them.
						ads.add(view);
					}
			    	adapter.notifyDataSetChanged();
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one banner page: an image from getJpgurl, stretched to fill the page, which opens
	 * WebViewActivity on tap with the item's url under "newsurl".
	 */
	private View getItem(final MainNewsMDL item) {
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		CurrApplication.imgHelper.display(img, item.getJpgurl());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("newsurl", item.getUrl());
				openActivity(WebViewActivity.class, bundle);
			}
		});
		return img;
	}
	
	
}
