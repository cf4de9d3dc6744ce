/*
 * Acts as a menu of five rows, each routed by view id in a single onClick to another screen or,
 * for the phone row, to SystemUtil.CallPhone2 with a fixed number. The card row is the only one
 * that depends on login state, which it reads from the static CurrApplication.user.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.lib.sys.SystemUtil;

public class EtcServiceActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout relayout_etcHandle;
	private RelativeLayout relayout_etcAccount;
	private RelativeLayout relayout_etcServicePoint;
	private RelativeLayout relayout_servicePhone;
	private RelativeLayout relayout_commonQuestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_service);
		setTitle("ETC通行卡");
		initView();
	}
	
	private void initView(){
		relayout_etcHandle = (RelativeLayout)findViewById(R.id.relayout_etcHandle);
		relayout_etcAccount = (RelativeLayout)findViewById(R.id.relayout_etcAccount);
		relayout_etcServicePoint = (RelativeLayout)findViewById(R.id.relayout_etcServicePoint);
		relayout_servicePhone = (RelativeLayout)findViewById(R.id.relayout_servicePhone);
		relayout_commonQuestion = (RelativeLayout)findViewById(R.id.relayout_commonQuestion);
		
		// The activity itself listens on every row, so any new row needs both a listener here and
		// a case in onClick.
		relayout_etcHandle.setOnClickListener(this);
		relayout_etcAccount.setOnClickListener(this);
		relayout_etcServicePoint.setOnClickListener(this);
		relayout_servicePhone .setOnClickListener(this);
		relayout_commonQuestion.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.etc, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ETC办理
		case R.id.relayout_etcHandle:
			startActivity(new Intent(this, EtcHandleActivity.class));
			break;
		// 我的ETC卡
		case R.id.relayout_etcAccount:
			//是否登录
			if (CurrApplication.user == null) {
				// A null user is sent to login; a logged-in user whose getCustno() is empty goes
				// to MyEtcCardActivity, and any other user goes to EtcBillsActivity.
				openActivity(UserLoginActivity.class);
			}else if (TextUtils.isEmpty(CurrApplication.user.getCustno())) {
				openActivity(MyEtcCardActivity.class);
			}else if (TextUtils.isEmpty(CurrApplication.user.getCustno())) {
				openActivity(MyEtcCardActivity.class);
			}else {
				openActivity(EtcBillsActivity.class);
			}
			break;
		case R.id.relayout_etcServicePoint:
			startActivity(new Intent(this, EtcServiceStationActivity.class));
			break;
		case R.id.relayout_servicePhone:
			SystemUtil.CallPhone2(this, "00000000");
			break;
		case R.id.relayout_commonQuestion:
			openActivity(ETCQuestionActivity.class);
			break;
		// Clicks from views without a matching id are ignored.
		default:
			break;
		}
	}

}
