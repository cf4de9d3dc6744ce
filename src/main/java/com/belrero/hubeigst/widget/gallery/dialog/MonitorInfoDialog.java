/*
 * Shows a full-width dialog with a swipeable strip of traffic camera pictures and a favourite
 * toggle for the camera ids it was opened with. Each constructor posts a camera query through
 * doRequest, then builds and shows the dialog. When the answer arrives, doGetCTTVinfo fills
 * cctvList and adds one ImageView per camera to the pager, and the page listener keeps the name,
 * time and dot indicator on the selected index. The favourite box calls addCollect or
 * removeCollect, which switch the icon before their request, and the request callbacks confirm or
 * undo that through setRightChecked.
 */
package com.belrero.hubeigst.widget.gallery.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.gstbaselib.widget.PointView;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MotorwayCCTVMDL;
import com.belrero.hubeigst.model.MotorwayDetailMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;
import com.belrero.lib.widget.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorInfoDialog {
	private Context context;
	private AlertDialog alertDialog;
	private ViewPager vp_monitor;
	private PointView pointView;
	private TextView tv_monitor_name;
	private TextView tv_monitor_time;
	private CheckBox cb_monitor_collect;
	/**
	 * Icon state, set only through setRightChecked; the box listener reads it rather than
	 * isChecked, so a tap sends a remove when it is true and an add otherwise.
	 */
	private boolean isCollected;

	private MotorwayDetailMDL motorwayDetailMDL;
	/**
	 * Null until the camera query succeeds; the page listener indexes it by pager position, which
	 * lines up because doGetCTTVinfo adds exactly one page per entry.
	 */
	private List<MotorwayCCTVMDL> cctvList;
	private List<View> monitorViewList;
	private BasePageAdapter monitorViewPagerAdapter;

	/**
	 * Toast text for a successful removal in doRemoveCCTVinfo; success_collect is the text for a
	 * successful add in doAddCCTVinfo.
	 */
	private String fail_collect = "取消收藏成功!";
	private String success_collect = "收藏成功!";

	private HttpUtils httpUtils = null;

	/**
	 * Opens the cameras listed in the detail's sidecctvids; a logged-out user sends an empty user
	 * id.
	 */
	public MonitorInfoDialog(final Context context, MotorwayDetailMDL detailMDL) {
		httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);

		this.context = context;
		motorwayDetailMDL = detailMDL;
		String userid = "";
		if (CurrApplication.user != null) {
			userid = CurrApplication.user.getUserid();
		}
		// The query starts before the views below are looked up, so the response handler depends
		// on those fields being assigned by the time it runs.
		doRequest(TrafficWS.getCCTV,
				TrafficWS.getCCTVParams(userid, motorwayDetailMDL.sidecctvids));
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_monitor, null);
		
		vp_monitor = (ViewPager) view.findViewById(R.id.vp_monitor);
		pointView = (PointView) view.findViewById(R.id.ll_point);
		tv_monitor_name = (TextView) view.findViewById(R.id.tv_monitor_name);
		tv_monitor_time = (TextView) view.findViewById(R.id.tv_monitor_time);
		cb_monitor_collect = (CheckBox) view
				.findViewById(R.id.cb_monitor_collect);
		// Starts with the plain icon until the query answer carries the first camera's favourite
		// flag.
		setRightChecked(false);
		cb_monitor_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The icon state, not the box's checked state, picks which request a tap
						// sends.
						if(isCollected){
							removeCollect(motorwayDetailMDL.sidecctvids);
						}else{
							addCollect(motorwayDetailMDL.sidecctvids);
						}
					}
				});
		alertDialog = new AlertDialog.Builder(context).create();
		// Zero spacing on all four sides around the custom view.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		// The width is changed after show(), and setAttributes applies it to the shown window,
		// stretching the dialog across the screen.
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.setCanceledOnTouchOutside(true);
		vp_monitor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Pages map one-to-one to cctvList entries, so the index picks that camera's name
				// and picture time.
				tv_monitor_name.setText(cctvList.get(index).name);
				tv_monitor_time.setText(cctvList.get(index).picturetime);
				pointView.setCurrPoint(index);
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Same flow as the other constructor for a single cctvid; motorwayDetailMDL stays null on this
	 * path.
	 */
	public MonitorInfoDialog(final Context context, final MotorwayCCTVMDL cctvmdl){
		this.context = context;
		httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
		String userid = "";
		if (CurrApplication.user != null) {
			userid = CurrApplication.user.getUserid();
		}
		doRequest(TrafficWS.getCCTV,
				TrafficWS.getCCTVParams(userid, cctvmdl.cctvid));
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_monitor, null);
		
		vp_monitor = (ViewPager) view.findViewById(R.id.vp_monitor);
		pointView = (PointView) view.findViewById(R.id.ll_point);
		tv_monitor_name = (TextView) view.findViewById(R.id.tv_monitor_name);
		tv_monitor_time = (TextView) view.findViewById(R.id.tv_monitor_time);
		cb_monitor_collect = (CheckBox) view
				.findViewById(R.id.cb_monitor_collect);
		setRightChecked(false);
		cb_monitor_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isCollected){
							removeCollect(cctvmdl.cctvid);
						}else{
							addCollect(cctvmdl.cctvid);
						}
					}
				});
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.setCanceledOnTouchOutside(true);
		vp_monitor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				tv_monitor_name.setText(cctvList.get(index).name);
				tv_monitor_time.setText(cctvList.get(index).picturetime);
				pointView.setCurrPoint(index);
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Swaps the background drawable, f2 for favourite and f1 otherwise, and keeps the state
	 * that the box's listener goes by; the checked state is untouched, so the listener is not fired.
	 */
	public void setRightChecked(boolean isCollected) {
		this.isCollected = isCollected;
		if (isCollected) {
			cb_monitor_collect
					.setBackgroundResource(R.drawable.icon_navisearch_list_fav_f2);
		} else {
			cb_monitor_collect
					.setBackgroundResource(R.drawable.icon_navisearch_list_fav_f1);
		}
	}

	// 移除收藏
	public void removeCollect(String cctvids) {
		// A logged-out user gets a login toast and the plain icon; a user whose id is empty sends
		// nothing and the icon keeps its state.
		if (CurrApplication.user != null) {
			if (!TextUtils.isEmpty(CurrApplication.user.getUserid())) {
				doRequest(
						UserWS.removeMyCCTV,
						UserWS.removeMyCCTVParams(
								CurrApplication.user.getUserid(), cctvids));
				// The icon changes before the server answers; a failed request undoes it.
				setRightChecked(false);
			}
		} else {
			ToastUtil.showShort(context, "请登录");
			setRightChecked(false);
		}
	}

	// 添加收藏
	public void addCollect(String cctvids) {
		// Same rules as removeCollect: a logged-out user gets a toast and the plain icon, an empty
		// user id sends nothing, and otherwise the favourite icon is shown before the server
		// answers.
		if (CurrApplication.user != null) {
			if (!TextUtils.isEmpty(CurrApplication.user.getUserid())) {
				doRequest(
						UserWS.addMyCCTV,
						UserWS.addMyCCTVParams(
								CurrApplication.user.getUserid(), cctvids));
				setRightChecked(true);
			}
		} else {
			ToastUtil.showShort(context, "请登录");
			setRightChecked(false);
		}

	}

	/**
	 * Posts to Constant.IP_FORMAL plus methodUrl; the callback compares methodUrl with the three
	 * known endpoints to pick the handler.
	 */
	private void doRequest(final String methodUrl, RequestParams params) {
		// Without network the request is dropped silently; a failed favourite request restores
		// the icon and shows a toast.
		if (NetWorkUtil.checkNet(context)) {
			// 访问网络操作
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL + methodUrl,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed camera query matches neither branch, so the pager gets no
							// adapter and nothing is shown to the user.
							if (methodUrl.equals(UserWS.removeMyCCTV)) {
								setRightChecked(true);
								ToastUtil.showShort(context, "取消收藏失败!");
							} else if (methodUrl.equals(UserWS.addMyCCTV)) {
								setRightChecked(false);
								ToastUtil.showShort(context, "收藏失败!");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> resultInfo) {
							// A delivered response still carries its own status in the body, which
							// each handler checks.
							if (methodUrl.equals(TrafficWS.getCCTV)) {
								doGetCTTVinfo(resultInfo.result);
							} else if (methodUrl.equals(UserWS.removeMyCCTV)) {
								doRemoveCCTVinfo(resultInfo.result);
							} else if (methodUrl.equals(UserWS.addMyCCTV)) {
								doAddCCTVinfo(resultInfo.result);
							}

						}

					});
		}
	}

	private void doGetCTTVinfo(String result) {
		// Both lists are replaced on every answer, so a repeated query rebuilds the pages rather
		// than appending to them.
		cctvList = new ArrayList<MotorwayCCTVMDL>();
		monitorViewList = new ArrayList<View>();
		// With a failed status nothing below runs: the pager keeps whatever adapter it had and the
		// dots are not reset.
		boolean resultStatu = JsonUtil.GetJsonStatu(result);
		try {
			if (resultStatu) {
				JSONObject json = new JSONObject(result);
				Type type = new TypeToken<List<MotorwayCCTVMDL>>() {
				}.getType();
				cctvList = JsonUtil.fromJson(json, type);
				for (final MotorwayCCTVMDL motorwayCCTVMDL : cctvList) {
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 200));
					CurrApplication.imgHelper.display(imageView,
							motorwayCCTVMDL.picturefile);
					monitorViewList.add(imageView);
				}
				// Example: three cameras give three pages and three dots, with the first one
				// selected.
				monitorViewPagerAdapter = new BasePageAdapter(context,
						monitorViewList);
				vp_monitor.setAdapter(monitorViewPagerAdapter);
				// Index 0 is read only when at least one camera was returned.
				if (!cctvList.isEmpty()) {
					tv_monitor_name.setText(cctvList.get(0).name);
					tv_monitor_time.setText(cctvList.get(0).picturetime);
					// Only the first camera's flag sets the icon: "0" clears it, "1" sets it, and
					// any other value keeps the current icon; swiping does not change it.
					String isfavorite = cctvList.get(0).isfavorite;
					if (isfavorite.equals("0")) {
						setRightChecked(false);
					} else if (isfavorite.equals("1")) {
						setRightChecked(true);
					}
				}
				pointView.setPoints(monitorViewList.size());
				pointView.setCurrPoint(0);
			}
		} catch (JSONException e) {
			// A body that fails JSON parsing is only logged; the dialog stays without pages.
			e.printStackTrace();
		}
	}

	private void doRemoveCCTVinfo(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A success status confirms the icon with a toast; any other status restores it.
			if (JsonUtil.GetJsonStatu(json)) {
				setRightChecked(false);
				ToastUtil.showShort(context, fail_collect);
			} else {
				setRightChecked(true);
				ToastUtil.showShort(context, "取消收藏失败!");
			}
		} catch (JSONException e) {
			// A body that fails JSON parsing leaves the icon as removeCollect set it, with no
			// toast.
			e.printStackTrace();
		}
	}

	private void doAddCCTVinfo(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A success status re-applies the favourite icon and shows the toast; any other status
			// restores it.
			if (JsonUtil.GetJsonStatu(json)) {
				setRightChecked(true);
				ToastUtil.showShort(context, success_collect);
			} else {
				setRightChecked(false);
				ToastUtil.showShort(context, "收藏失败!");
			}
		} catch (JSONException e) {
			// A body that fails JSON parsing leaves the icon as addCollect set it, with no toast.
			e.printStackTrace();
		}
	}
}
