/*
 * First registration step: sends an SMS code to a phone number, then checks the entered code
 * before moving on. Both requests share one reply handler. The flag b records which request was
 * sent last and decides whether a success starts the resend countdown or opens UserRegMoreActivity
 * with the phone number. The countdown is paused when leaving for the next step and resumed in
 * onResume.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.util.TimeCount;
import com.belrero.hubeigst.webservice.MessageWS;
import com.belrero.lib.check.CheckUtil;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistActivity extends BaseActivity  implements View.OnClickListener {
	private EditText et_phone, et_code, et_pwd, et_comfirm_pwd;
	private Button btn_send_code, btn_nextstep;
	JSONObject jsonObject;
	String phone, comfirm_pwd, code, pwd;
	TimeCount countTask;
	UserMDL um;
	// true while a code is being requested, false while the entered code is being checked
	boolean b = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentLayout(R.layout.activity_user_regist);
		setTitle("用户注册");
		
		init();
	}

	private void init() {
		et_phone = (EditText) findViewById(R.id.et_user_phone);
		et_code = (EditText) findViewById(R.id.et_phone_code);
		btn_send_code = (Button) findViewById(R.id.btn_sendCode);
		btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
		btn_send_code.setOnClickListener(this);
		btn_nextstep.setOnClickListener(this);
	}
	

	private void getMsg() {
		// Sends the raw text of the phone field; onClick validates it before calling.
		doRequest(MessageWS.getMessage, MessageWS.getMessageParams(et_phone.getText().toString()));
	}
	
	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// A failure reply shows the server msg, whichever request was sent.
		if(JsonUtil.GetJsonStatu(jsonObject)){
			if(b){				
			Toast.makeText(this, "验证码获取成功！", Toast.LENGTH_SHORT).show();
			// A new countdown bound to the send button is created on every successful code
			// request, and the field then refers only to the newest one.
			countTask = new TimeCount(60000, 1000, btn_send_code);
			countTask.start();
			
			}else{
				Intent intent  = new Intent(UserRegistActivity.this,UserRegMoreActivity.class);
				// Paused only while time remains. The countdown is resumed in onResume when the
				// user comes back from the next step.
				if (countTask != null && countTask.getMillisRemaining()>0){
					countTask.pause();
				}
				intent.putExtra("phone", et_phone.getText().toString());
				startActivity(intent);
			}
		}
		else{
			try {
				Toast.makeText(this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground once a countdown has been created.
		if (countTask != null) {
			countTask.resume();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.btn_sendCode:
				if(CheckUtil.isMobileNO(et_phone.getText().toString())){
					b = true;
					getMsg();
				}else{
					Toast.makeText(this, "手机号有误！", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.btn_nextstep:
				// The next step needs a non-empty, valid phone number and a non-empty code,
				// checked in that order.
				if(TextUtils.isEmpty(et_phone.getText().toString())){
					Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}else if(!CheckUtil.isMobileNO(et_phone.getText().toString())){
					Toast.makeText(this, "手机号有误！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(TextUtils.isEmpty(et_code.getText().toString())){
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
					DialogHelper.endLoading();
					break;
				}
			
				// b is set to false before the request, so the reply is treated as a code check.
				// The isEmpty test below repeats the check above and always passes here.
				b = false;
				if(!TextUtils.isEmpty(et_code.getText().toString()))
					doRequest(MessageWS.checkMessage, MessageWS.checkMessageParams(et_phone.getText().toString(),et_code.getText().toString()));
				
					
				break;
				default:
					break;
		}
		
	}
}
