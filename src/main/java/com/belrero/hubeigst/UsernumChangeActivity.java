/*
 * Lets the signed-in user change the account phone number through three chained server calls: a
 * check on the new number, a check of the SMS code, then the update itself. The send-code button
 * checks the number's format and posts the number check. When that response passes its status
 * check, the button starts a one-minute countdown and requests a code through getMessage. The
 * confirm button posts the code check, and a passing result posts the modify request. That last
 * step updates CurrApplication.user and sends the user to the login screen. The fields phone,
 * inputcode and userid are shared by these callbacks and overwritten at each step, and countTask
 * follows the activity's pause and resume.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.util.TimeCount;
import com.belrero.hubeigst.webservice.MessageWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.check.CheckUtil;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernumChangeActivity extends BaseActivity {
	private EditText et_numchange;
	private EditText et_input_code;
	private Button bt_send_code;
	private Button bt_numchange_sure;
	UserMDL user = null;
	/**
	 * Created only after a passing number check, so it is null until then; every use below checks
	 * for null first.
	 */
	TimeCount countTask ;
	/**
	 * Rewritten by each click and callback; the number sent to the modify request is the one
	 * captured when the code check was posted.
	 */
	String phone,userid;
	boolean b = true;
	String inputcode,code;
	private HttpUtils httpUtils = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_num_change);
		setTitle("修改手机号");
		
		// One client with Constant.CONN_TIMEOUT serves all three requests.
		httpUtils = new HttpUtils(Constant.CONN_TIMEOUT); 
		// Must run before the listeners below are attached, since they are set on the buttons it
		// looks up.
		initView();
		
		bt_send_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read again on every tap, and only its format decides whether the
				// check request goes out.
				phone = et_numchange.getText().toString();
				//匹配手机号是否正确
				if (!CheckUtil.isMobileNO(phone)) {
					Toast.makeText(UsernumChangeActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					//验证手机号是否存在
					docheckUserPhoneRequest(UserWS.checkUserPhoneRegister, UserWS.checkUserPhoneRegisterInfoParams(phone), "");
				}
				
			}
		});
	
		bt_numchange_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = et_numchange.getText().toString();
				inputcode = 	et_input_code.getText().toString();
				if (!CheckUtil.isMobileNO(phone)) {
					Toast.makeText(UsernumChangeActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(inputcode)) {
					Toast.makeText(UsernumChangeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else {
					// The number is changed only if this code check passes.
					docheckMessageRequest(MessageWS.checkMessage, MessageWS.checkMessageParams(phone, inputcode), "");
				}
			
				}
		});
	
	}

	public void docheckUserPhoneRequest(String methodUrl, RequestParams params,String msg) {
		// When checkNet fails, this method sends nothing.
		if (NetWorkUtil.checkNet(this)) {			// 异步联网方式
			httpUtils.send(HttpRequest.HttpMethod.POST,Constant.IP_FORMAL+ methodUrl, params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
					
						JSONObject jsonObject = new JSONObject(result);
						if (JsonUtil.GetJsonStatu(jsonObject)) {
							Toast.makeText(UsernumChangeActivity.this, "号码验证成功,请接收验证码并输入", Toast.LENGTH_SHORT).show();
							// 60000 ms in total, ticking every 1000 ms, drives a 60-second
							// countdown on bt_send_code.
							countTask = new TimeCount(60000, 1000, bt_send_code);
							countTask.start();
							// getMessage reads the number from the field again, so the SMS goes to
							// whatever is typed at that moment.
							getMessage();
						}else {
							// On a failed status, the text shown comes from the response's "msg"
							// field.
							showShortToast(JsonUtil.GetString(jsonObject, "msg"));
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(UsernumChangeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});			
		}	
	}

	public void docheckMessageRequest(String methodUrl, RequestParams params,String msg) {
		if (NetWorkUtil.checkNet(this)) {			// 异步联网方式
			// Final, so the callback can read the number as it was when the request went out.
			final String checkedPhone = phone;
			httpUtils.send(HttpRequest.HttpMethod.POST,Constant.IP_FORMAL+ methodUrl, params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
					
						JSONObject jsonObject = new JSONObject(result);
						if (JsonUtil.GetJsonStatu(jsonObject)) {
				
							// The number sent is the one whose code was checked; edits made
							// while waiting are ignored. A null CurrApplication.user ends in the
							// catch below.
							userid = CurrApplication.user.getUserid();
							inputcode = et_input_code.getText().toString();
							phone = checkedPhone;
						domodifyUserPhoneRequest(UserWS.modifyUserPhone, UserWS.modifyUserPhoneInfoParams(userid, phone), "");
						}else {
							Toast.makeText(UsernumChangeActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
							et_input_code.setText(null);
							// countTask is null if no code was requested on this screen, hence the
							// check; a wrong code clears the field and stops the countdown.
							if (countTask != null) {
								countTask.cancel();
							}
							
						}
						
				
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(UsernumChangeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});			
		}	
		
	}

	public void domodifyUserPhoneRequest(String methodUrl, RequestParams params,String msg) {
		if (NetWorkUtil.checkNet(this)) {			// 异步联网方式
			httpUtils.send(HttpRequest.HttpMethod.POST,Constant.IP_FORMAL+ methodUrl, params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
					
						JSONObject jsonObject = new JSONObject(result);
						// A failed status shows nothing; only success updates the cached user's
						// phone, opens login and closes this screen.
						if (JsonUtil.GetJsonStatu(jsonObject)) {
							userid = CurrApplication.user.getUserid();
							CurrApplication.user.setPhone(phone);
							Toast.makeText(UsernumChangeActivity.this, "手机号码修改成功,请重新登录", Toast.LENGTH_SHORT).show();
							openActivity(UserLoginActivity.class);
							finish();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(UsernumChangeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});			
		}	
	}

	/**
	 * Binds the two inputs and two buttons used by the click listeners and callbacks.
	 */
	private void initView() {
		
		et_numchange = (EditText) findViewById(R.id.et_numchange);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		bt_send_code = (Button) findViewById(R.id.bt_send_code);
		bt_numchange_sure = (Button) findViewById(R.id.bt_numchange_sure);
	}
	
	/**
	 * Any exception, including one from a null CurrApplication.user, is logged and stops the code
	 * request from being sent.
	 */
	private void getMessage(){
		
		try {
			
		
			userid = CurrApplication.user.getUserid();
			phone = et_numchange.getText().toString();
			doRequest(MessageWS.getMessage, MessageWS.getMessageParams(phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the countdown that onPause paused.
		if (countTask != null) {
			countTask.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (countTask != null) {
            // The countdown is paused only while time remains, so a finished countdown is left
            // alone.
            if (countTask.getMillisRemaining() > 0) {
            	countTask.pause();
            }
        }
		
	}
	
}
