/*
 * Shows an ETC card's records for one month on three swipeable tabs: spending, card writes and
 * transfers. Each tab pairs a BillsFragment with a backing list, a page counter and an AsyncTask.
 * All three tasks POST the same loadmonthinfo request with the custno and month from the Intent,
 * and each keeps only its own key from the answer. The radio group and the pager drive each other,
 * and showing a tab whose list is empty starts that tab's load. Pull-to-refresh resets the
 * counter, clears the list and reloads, and onPostExecute appends the result and hands the whole
 * list to the fragment.
 */
package com.belrero.hubeigst;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.adapter.FragmentAdapter;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.BillsFragment;
import com.belrero.hubeigst.model.BillsMDL;
import com.belrero.hubeigst.model.BillsOtherMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EtcBillsMoreActivity extends BaseActivity implements View.OnClickListener{
	// 获取Fragment的管理器
	FragmentManager fragmentManager = null;
	// ViewPager控件
	private ViewPager viewPager;
	private RadioButton rb_spent_record,rb_write_record,rb_transfer_record;
	private RadioGroup rbGroup;
	private int index = 0;
	private List<Fragment> views;
	FragmentAdapter adapter;
	String custno,month;
	/**
	 * Page counters for the three tabs. A value of 1 marks the current load as a refresh, and
	 * onPostExecute uses that to choose between ending the refresh and ending a load-more.
	 * Load-more raises the counter and refresh resets it.
	 */
	int spentIndex = 1;
	int writeIndex = 1;
	int transferIndex = 1;
	BillsFragment<BillsMDL> spentFragment;
	BillsFragment<BillsOtherMDL> writeFragment;
	BillsFragment<BillsOtherMDL> transferFragment;
	/**
	 * Accumulated rows per tab. Each onPostExecute appends to its list and passes the whole list
	 * to its fragment, and selectItem treats an empty list as not yet loaded.
	 */
	List<BillsMDL> spents;
	List<BillsOtherMDL> writes;
	List<BillsOtherMDL> transfers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_bills_more);
		setTitle("ETC通衢卡");
		initView();
		this.initViewPager();
		// Starts once the pager has laid out its pages, so that the answer finds the tab's views.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				loadSpent();
			}
		});
	}
	private void initView(){
		Intent intent = this.getIntent();
		custno = intent.getStringExtra("custno");
		// Both extras come from EtcBillsActivity: the card number and the month in yyyyMM form.
		month = intent.getStringExtra("date");
		viewPager = (ViewPager) findViewById(R.id.bills_pager);
		rb_spent_record = (RadioButton) findViewById(R.id.rb_spent_record);
		rb_write_record = (RadioButton) findViewById(R.id.rb_write_record);
		rb_transfer_record = (RadioButton) findViewById(R.id.rb_transfer_record);
		rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
		views = new ArrayList<Fragment>();
		
		spentFragment = new BillsFragment<BillsMDL>();
		writeFragment = new BillsFragment<BillsOtherMDL>();
		transferFragment = new BillsFragment<BillsOtherMDL>();
		// Each fragment is given its row class: BillsMDL for spending, and BillsOtherMDL for card
		// writes and transfers, matching the lists the tasks build.
		spentFragment.setClazz(BillsMDL.class);
		writeFragment.setClazz(BillsOtherMDL.class);
		transferFragment.setClazz(BillsOtherMDL.class);
		
		// The order of these adds fixes page positions 0, 1 and 2, which the radio listener and
		// selectItem rely on.
		views.add(spentFragment);
		views.add(writeFragment);
		views.add(transferFragment);
		adapter = new FragmentAdapter(getSupportFragmentManager(), views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tapping a radio button moves the pager, which in turn fires onPageSelected and
				// selectItem for the new page.
				if (checkedId == R.id.rb_spent_record) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.rb_write_record) {
					viewPager.setCurrentItem(1);
				} else if (checkedId == R.id.rb_transfer_record) {
					viewPager.setCurrentItem(2);
				}
			}
		});
	}
	private void initViewPager(){
		// The lists are created here, before any listener or task can touch them. onCreate posts
		// the first load only after this method has run.
		spents = new ArrayList<BillsMDL>();
		writes = new ArrayList<BillsOtherMDL>();
		transfers = new ArrayList<BillsOtherMDL>();
		
		spentFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				spentIndex++;
			}
		});
		spentFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				// Refresh starts over. The counter goes back to 1 so that onPostExecute ends the
				// refresh. The list is cleared first because onPostExecute appends to it, and
				// without the clear the old rows would appear twice.
				spentIndex=1;
				spents.clear();
				loadSpent();
			}
		});
		
		writeFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				writeIndex++;
			}
		});
		writeFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				writeIndex=1;
				writes.clear();
				loadWrite();
			}
		});
		
		transferFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				transferIndex++;
			}
		});
		transferFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				transferIndex=1;
				transfers.clear();
				loadTransfer();
			}
		});
	}
	private void loadSpent(){
		// execute runs doInBackground off the main thread with custno and month as params[0] and
		// params[1], then runs onPostExecute on the main thread, where the list and fragment are
		// updated.
		new loadSpent().execute(new String[]{custno,month});
	}
	private void loadWrite(){
		new loadWrite().execute(new String[]{custno,month});
	}
	private void loadTransfer(){
		new loadTransfer().execute(new String[]{custno,month});
	}
	/**
	 * Checking the radio button fires the group listener, which asks the pager for the page it
	 * already shows. An empty list starts that tab's load, so a tab whose last answer had no rows
	 * reloads each time it is shown.
	 */
	private void selectItem(int index) {
		if (index == 0) {
			rb_spent_record.setChecked(true);
			if(spents.size() == 0){
				this.loadSpent();
			}
		} else if (index == 1) {
			rb_write_record.setChecked(true);
			if(writes.size() == 0){
				this.loadWrite();
			}
		}else if (index == 2) {
			rb_transfer_record.setChecked(true);
			if(transfers.size() == 0){
				this.loadTransfer();
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.etc_bills_more, menu);
		return true;
	}
	private class loadSpent extends AsyncTask<String, Integer, List<BillsMDL>>{
		@Override
		protected void onPostExecute(List<BillsMDL> result) {
			super.onPostExecute(result);
			// Ends whichever indicator the load began with, refresh when the counter is 1 and
			// load-more otherwise, and then hides the list footer. This runs before the null
			// check, so it happens on failure too.
			if(spentIndex==1){
				spentFragment.setEndRefresh();
			}else{
				spentFragment.setEndLoadMore();
			}
			spentFragment.setHideListFoot(true);
			// null means the request or the parsing threw. The list is left as it was and a
			// failure toast is shown.
			if (result == null) {
				Toast.makeText(EtcBillsMoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// doInBackground returns null only on failure, handled above. The empty state comes
			// from the size check below.
			spents.addAll(result);
			spentFragment.loadData(spents);
			if (spents == null || spents.size() == 0) {
				spentFragment.setPageEndNodata();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<BillsMDL> doInBackground(String... params) {
			String custno = params[0];
			String month = params[1];
			// Starts as an empty list, so a false status or a missing or null monthconsume array
			// still returns an empty, non-null result. Only an exception turns it into null.
			List<BillsMDL> result = new ArrayList<BillsMDL>();
			try {
				// sendSync blocks, which is allowed here because doInBackground runs on a worker
				// thread. The URL is Constant.IP_FORMAL followed by the endpoint path.
				ResponseStream response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+ETCCardWS.loadmonthinfo,ETCCardWS.loadmonthinfoParams(custno,month));
				String str=response.readString();  
				JSONObject json=new JSONObject(str);  
				List<BillsMDL> infos = new ArrayList<BillsMDL>();
				System.out.println(str);
		        if(JsonUtil.GetJsonStatu(json)){
		        	String monthconsume = JsonUtil.GetStringWithData(json, "monthconsume");
		        	Gson gson = new Gson();
		        	// Gson parses the monthconsume string as a JSON array of BillsMDL. The
		        	// anonymous TypeToken subclass keeps the generic List type, which a plain
		        	// class literal would lose.
		        	List<BillsMDL> list = gson.fromJson(monthconsume, new TypeToken<List<BillsMDL>>(){}.getType());
		        	if(list!=null){
		        		result.addAll(list);
		        		Log.i("bb", list.size()+"");
		        	}
		        }
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	}
	private class loadWrite extends AsyncTask<String, Integer, List<BillsOtherMDL>>{
		@Override
		protected void onPostExecute(List<BillsOtherMDL> result) {
			super.onPostExecute(result);
			if(writeIndex==1){
				writeFragment.setEndRefresh();
			}else{
				writeFragment.setEndLoadMore();
			}
			writeFragment.setHideListFoot(true);
			if (result == null) {
				Toast.makeText(EtcBillsMoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			writes.addAll(result);
			// Card-write and transfer rows go through loadData_1, while spending rows use
			// loadData.
			writeFragment.loadData_1(writes);
			if (writes == null || writes.size() == 0) {
				writeFragment.setPageEndNodata();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<BillsOtherMDL> doInBackground(String... params) {
			String custno = params[0];
			String month = params[1];
			List<BillsOtherMDL> result = new ArrayList<BillsOtherMDL>();
			try {
				ResponseStream response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+ETCCardWS.loadmonthinfo,ETCCardWS.loadmonthinfoParams(custno,month));
				String str=response.readString();  
				JSONObject json=new JSONObject(str);  
				List<BillsOtherMDL> infos = new ArrayList<BillsOtherMDL>();
		        if(JsonUtil.GetJsonStatu(json)){
		        	// This uses the same endpoint and parameters as the spending tab, and only the
		        	// key read from the data object differs, here wirtecard.
		        	String monthconsume = JsonUtil.GetStringWithData(json, "wirtecard");
		        	Gson gson = new Gson();
		        	List<BillsOtherMDL> list = gson.fromJson(monthconsume, new TypeToken<List<BillsOtherMDL>>(){}.getType());
		        	if(list!=null){
		        		result.addAll(list);
		        	}
		        }
			} catch (Exception e) {
				result = null;
			}
			return result;
		}
	}
	private class loadTransfer extends AsyncTask<String, Integer, List<BillsOtherMDL>>{
		@Override
		protected void onPostExecute(List<BillsOtherMDL> result) {
			super.onPostExecute(result);
			if(transferIndex==1){
				transferFragment.setEndRefresh();
			}else{
				transferFragment.setEndLoadMore();
			}
			transferFragment.setHideListFoot(true);
			if (result == null) {
				Toast.makeText(EtcBillsMoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			transfers.addAll(result);
			transferFragment.loadData_1(transfers);
			if (transfers == null || transfers.size() == 0) {
				transferFragment.setPageEndNodata();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<BillsOtherMDL> doInBackground(String... params) {
			String custno = params[0];
			String month = params[1];
			List<BillsOtherMDL> result = new ArrayList<BillsOtherMDL>();
			try {
				ResponseStream response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+ETCCardWS.loadmonthinfo,ETCCardWS.loadmonthinfoParams(custno,month));
				String str=response.readString();  
				JSONObject json=new JSONObject(str);  
				List<BillsOtherMDL> infos = new ArrayList<BillsOtherMDL>();
		        if(JsonUtil.GetJsonStatu(json)){
		        	infos = new ArrayList<BillsOtherMDL>();
		        	// Reads the transfer key from the same monthly answer the other two tabs
		        	// request.
		        	String monthconsume = JsonUtil.GetStringWithData(json, "transfer");
		        	Gson gson = new Gson();
		        	List<BillsOtherMDL> list = gson.fromJson(monthconsume, new TypeToken<List<BillsOtherMDL>>(){}.getType());
		        	if(list!=null){
		        		result.addAll(list);
		        	}
		        }
			} catch (Exception e) {
				result = null;
			}
			return result;
		}
	}
	@Override
	public void onClick(View v) {
		// Moves the pager to the tab at index, which is never changed from 0, so this always shows
		// the spending tab.
		this.viewPager.setCurrentItem(index);
	}
}
