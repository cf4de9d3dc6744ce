/*
 * Shows one road, named by the "roadoldid" and "roadoldName" extras, with a title, a follow toggle
 * and four tabbed fragments. On create it logs the visit with the device id and shows the watch
 * tab. The radio group then swaps the content fragment. Tapping the checkbox sends an add or
 * remove request depending on isCollected. OnHttpTaskComplete routes each response by method name
 * to a handler, which sets isCollected and the icon through setRightChecked.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.fragment.MotorwayAccidentFragment;
import com.belrero.hubeigst.fragment.MotorwayCameraFragment;
import com.belrero.hubeigst.fragment.MotorwayRoadMapFragment;
import com.belrero.hubeigst.fragment.MotorwayWatchFragment;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorwayDetailActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentTransaction transaction;
	private RadioGroup rg_motorway_select_mathod;
	private TextView tvbaseTitle;
	private String roadoldIDString = null;
	private CheckBox cb_right;
	private String roadoldName;
	/**
	 * Whether the road is treated as followed. It starts false on create and changes only in
	 * setRightChecked.
	 */
	private boolean isCollected;
	/**
	 * Read from TelephonyManager.getDeviceId, which needs the phone-state permission and can
	 * return null on devices without telephony.
	 */
	String deciveid = "";

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_motorway_detail);
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tvbaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
		cb_right = (CheckBox) findViewById(R.id.cb_right);
		// cb_right must already be found here, because setRightChecked changes its background.
		this.setRightChecked(false);
		cb_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A followed road sends a remove request, any other an add request; the box's own
				// checked state is never set from iscare. Each result is handled in OnHttpTaskComplete.
				if (isCollected) {
					removeCollect();
				} else {
					addCollect();
				}
			}
		});
		Intent intent = this.getIntent();
		// Both extras must be present, since getExtras() is dereferenced directly.
		roadoldIDString = intent.getExtras().getString("roadoldid");
		roadoldName = intent.getExtras().getString("roadoldName");
		setTitle(roadoldName);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read before logRoadold, because the log parameters include it.
		deciveid = tm.getDeviceId();
		logRoadold(roadoldIDString);
		setRoadoldIDString(roadoldIDString);
		initContent();
	}

	private void logRoadold(String roadoldid) {
		doRequest(SysWS.logRoadold, SysWS.logRoadoldParams(deciveid, roadoldid));
	}

	@Override
	public void OnHttpTaskComplete(String result, String method) {
		super.OnHttpTaskComplete(result, method);
		try {
			JSONObject json = new JSONObject(result);
			if (!method.equalsIgnoreCase(SysWS.logRoadold)) {
				if (method.equals(UserWS.addMyRoad)) {
					doCollectRoadAction(json);
				} else if (method.equals(UserWS.removeMyRoad)) {
					doRemoveRoadAction(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doRemoveRoadAction(JSONObject json) {
		// Success marks the road unfollowed; failure leaves it followed.
		if (JsonUtil.GetJsonStatu(json)) {
			ToastUtil.showShort(CurrApplication.getInstance(), "删除收藏成功!");
			this.setRightChecked(false);
		} else {
			this.setRightChecked(true);
		}
	}

	private void doCollectRoadAction(JSONObject jsonObject) {
		if (JsonUtil.GetJsonStatu(jsonObject)) {
			ToastUtil.showShort(CurrApplication.getInstance(), "收藏成功!");
			this.setRightChecked(true);
		} else {
			// On failure the road stays unfollowed, whatever the checkbox's current checked state.
			this.setRightChecked(false);
		}
	}

	/**
	 * 收藏线路
	 */
	public void addCollect() {
		// A logged-in user with an empty user id gets neither a request nor a toast, and the state
		// is unchanged. With no user, a toast is shown and the road stays unfollowed.
		if (CurrApplication.user != null) {
			if (!TextUtils.isEmpty(CurrApplication.user.getUserid())) {
				doRequest(
						UserWS.addMyRoad,
						UserWS.addMyRoadParams(CurrApplication.user.getUserid(),
								roadoldIDString));
			}
		} else {
			ToastUtil.showShort(this, "请登录");
			this.setRightChecked(false);
		}
	}

	@Override
	public void setTitle(String roadoldName) {
		this.tvbaseTitle.setText(roadoldName);
	}

	/**
	 * 删除收藏线路
	 */
	public void removeCollect() {
		if (CurrApplication.user != null) {
			if (!TextUtils.isEmpty(CurrApplication.user.getUserid())) {
				// Builds its parameters with addMyRoadParams, the same user and road pair that the
				// add request sends.
				doRequest(
						UserWS.removeMyRoad,
						UserWS.addMyRoadParams(CurrApplication.user.getUserid(),
								roadoldIDString));
			}
		} else {
			ToastUtil.showShort(this, "请登录");
			this.setRightChecked(false);
		}
	}

	/**
	 * Switches between the two favourite icons and keeps the state for the box's listener, without
	 * touching the checked state.
	 */
	public void setRightChecked(boolean flag) {
		isCollected = flag;
		if (flag) {
			cb_right.setBackgroundResource(R.drawable.icon_navisearch_list_fav_f2);
		} else {
			cb_right.setBackgroundResource(R.drawable.icon_navisearch_list_fav_f1);
		}
	}

	public String getRoadoldIDString() {
		return roadoldIDString;
	}

	public void setRoadoldIDString(String roadoldIDString) {
		this.roadoldIDString = roadoldIDString;
	}

	private void initContent() {
		// The watch button is checked before the listener is attached. This stops that
		// programmatic check from running onCheckedChanged and replacing the fragment a second
		// time.
		transaction = getSupportFragmentManager().beginTransaction();
		MotorwayWatchFragment watchFragment = new MotorwayWatchFragment();
		transaction.replace(R.id.fl_motorway_content, watchFragment);
		rg_motorway_select_mathod = (RadioGroup) findViewById(R.id.rg_motorway_select_mathod);
		((RadioButton) findViewById(R.id.rb_motorway_watch)).setChecked(true);
		rg_motorway_select_mathod.setOnCheckedChangeListener(this);
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab change starts a fresh transaction and a new fragment instance. The case comes
		// from getCheckedRadioButtonId, not checkedId. An unknown id commits an empty transaction.
		transaction = getSupportFragmentManager().beginTransaction();
		int id = group.getCheckedRadioButtonId();
		switch (id) {
		
		case R.id.rb_motorway_watch:
			MotorwayWatchFragment watchFragment = new MotorwayWatchFragment();
			transaction.replace(R.id.fl_motorway_content, watchFragment);
			break;
		case R.id.rb_motorway_accident:
			MotorwayAccidentFragment motorwayAccidentFragment = new MotorwayAccidentFragment();
			transaction.replace(R.id.fl_motorway_content,
					motorwayAccidentFragment);
			break;
			
		case R.id.rb_motorway_road_map:
			MotorwayRoadMapFragment motorwayRoadMapFragment = new MotorwayRoadMapFragment();
			transaction.replace(R.id.fl_motorway_content,
					motorwayRoadMapFragment);
			break;
		case R.id.rb_motorway_camera:
			MotorwayCameraFragment motorwayCameraFragment = new MotorwayCameraFragment();
			transaction.replace(R.id.fl_motorway_content,
					motorwayCameraFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}
}
