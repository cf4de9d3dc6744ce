/*
 * Shows the logged-in user's ETC card summary for one month and lets them pick another month,
 * unbind the card, or open the detailed records. onCreate reads the shared CurrApplication.user,
 * wires the title's right button to the unbind request, fills in the masked card number, then
 * requests the current month's summary; the month picker repeats that request for the chosen
 * month. The summary answer and the unbind answer both arrive in OnHttpTaskComplete, which routes
 * each by its interface name to handleETC or doUnBindInfo.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.gstbaselib.widget.dateselect.SelectDatePopView;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.widget.ToastUtil;

import org.json.JSONObject;

public class EtcBillsActivity extends BaseActivity implements View.OnClickListener{
	TextView tv_cardno,tv_date,tv_cardmoney,tv_balance,tv_consume,tv_write,tv_transfer,tv_looksmore;
	RelativeLayout rl_card;
	SelectDatePopView pop;
	UserMDL user;
	private Context context;
	/**
	 * Last requested bill month in yyyyMM form. onCreate sets it before the first load, and each
	 * picker choice overwrites it, so the detail screen opens on the month shown here.
	 */
	String month = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_bills);
		setTitle("ETC账单");
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setBackgroundColor(Color.TRANSPARENT);
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.color_title);
		if (csl!=null) {
			getRightButton().setTextColor(csl);
		}
		getRightButton().setText("解绑");
		user = CurrApplication.user;
		context = this;
		this.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (user !=null) {
					System.out.println(user.getUserid());
					doRequest(UserWS.unbindETC,UserWS.unbindETCParams(user.getUserid()));
				}else{
					ToastUtil.showShort(context,"请登录!");
				}
			}
		});
		// init runs first because initDatePicker anchors the picker to tv_date, which init looks
		// up.
		init();
		this.initDatePicker();
		month = DateTimeUtil.getCurrTime("yyyyMM");
		this.loadData(user.getCustno(), month);
	}
	private void init(){
		tv_cardno = (TextView)findViewById(R.id.tv_cardno);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_cardmoney = (TextView)findViewById(R.id.tv_cardmoney);
		tv_balance = (TextView)findViewById(R.id.tv_balance);
		tv_consume = (TextView)findViewById(R.id.tv_consume);
		tv_write = (TextView)findViewById(R.id.tv_write);
		tv_transfer = (TextView)findViewById(R.id.tv_transfer);
		rl_card = (RelativeLayout)findViewById(R.id.rl_card);
		rl_card.setOnClickListener(this);
		tv_looksmore = (TextView)findViewById(R.id.looksmore);
		tv_looksmore.setOnClickListener(this);
		// Masks the card number by keeping its first six characters and everything from index 13,
		// with five asterisks in place of indexes 6 to 12. A 20-character number becomes 6 + 5 + 7
		// = 18 characters. A number shorter than 13 characters makes substring throw, and the
		// catch leaves the label empty.
		String cardno = "";
		if(!TextUtils.isEmpty(user.getCustno())){
			try {
				cardno = user.getCustno().substring(0,6)+"*****"+user.getCustno().substring(13);
			} catch (Exception e) {}
		}else{
			cardno = "";
		}
		tv_cardno.setText(cardno);
		String date = DateTimeUtil.getCurrTime("yyyy年MM月");
		tv_date.setText(date+"账单");
	}
	private void initDatePicker(){
		pop = new SelectDatePopView(this, tv_date);
		pop.setTitle("请选择月份");
		pop.isHideDay(true);
		pop.setDateInterface(new SelectDatePopView.DateInterface() {
			public void setDate(String result) {
				// The picker answers with a yyyy-MM-dd string. It is reformatted to yyyyMM for the
				// request and to a year-month label for the heading, so the day part is dropped.
				month = DateTimeUtil.getFommateDate(result, "yyyy-MM-dd", "yyyyMM");
				EtcBillsActivity.this.loadData(user.getCustno(), month);
				String date = DateTimeUtil.getFommateDate(result, "yyyy-MM-dd", "yyyy年MM月");
				tv_date.setText(date+"账单");
			}
		});
	}
	private void loadData(String custno,String month){
		// Shows the loading picture. setPageEndLoading in OnHttpTaskComplete clears it, or the
		// fail picture from one of the two failure callbacks replaces it.
		setPagePic(R.drawable.load_loading, "", null, "");
		doRequest(ETCCardWS.loadcardinfo,ETCCardWS.loadcardinfoParams(custno, month));
	}
	@Override
	public void OnHttpTaskComplete(String result, String strInterface) {
		super.OnHttpTaskComplete(result, strInterface);
		this.setPageEndLoading();
		// Any parse or view error is swallowed here, so figures not yet set keep their previous
		// text, and the loading picture is already cleared.
		try {
			JSONObject obj = new JSONObject(result);
			if(strInterface.equals(ETCCardWS.loadcardinfo)){
				this.handleETC(obj);
			}else if(strInterface.equals(UserWS.unbindETC)){
				this.doUnBindInfo(obj);
			}
		} catch (Exception e) {}
	}
	private void doUnBindInfo(JSONObject jsonObject){
		if(JsonUtil.GetJsonStatu(jsonObject)){
			ToastUtil.showShort(context, "解绑成功");
			// user holds the same object as CurrApplication.user, not a copy, so clearing custno
			// here changes the shared user before the screen closes.
			user.setCustno("");
			finish();
		}else{
			ToastUtil.showShort(context,JsonUtil.GetString(jsonObject,"msg"));
		}
	}
	private void handleETC(JSONObject result){
		JSONObject object = JsonUtil.GetJsonObject(result, "data");
		tv_cardmoney.setText(JsonUtil.GetString(object, "cardbalance"));
		tv_balance.setText(JsonUtil.GetString(object, "accountbalance"));
		tv_consume.setText(JsonUtil.GetString(object, "monthconsume"));
		tv_write.setText(JsonUtil.GetString(object, "monthwritecard"));
		tv_transfer.setText(JsonUtil.GetString(object, "monthtransfer"));
	}
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		setPagePic(R.drawable.load_fail, "", null, "");
	}
	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
		setPagePic(R.drawable.load_fail, "", null, "");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.etc_bills, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_card){
			// The picker opens anchored to the date label, and its choice comes back through the
			// DateInterface set in initDatePicker.
			pop.showPopView(tv_date);
		}else if(v.getId() == R.id.looksmore){
			Intent intent = new Intent();
			// Passes the card number and the yyyyMM month so the detail screen queries the same
			// card and month as this summary.
			intent.putExtra("custno", user.getCustno());
			intent.putExtra("date", month);
			intent.setClass(this, EtcBillsMoreActivity.class);
			startActivity(intent);
		}
	}
}
