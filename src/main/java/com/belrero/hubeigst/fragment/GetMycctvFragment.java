/*
 * Shows the user's saved CCTV cameras in a grid, lets them open one in a dialog, and lets them
 * remove it from the saved set. onCreateView reads the user id and screen size. initView then
 * wires the grid and calls loadData, whose response arrives in OnHttpTaskComplete and fills
 * datalist behind a fresh MotorwayCameraAdapter. Tapping a cell calls showMonitorDialog, which
 * requests that camera's pictures through doMonitorRequest and fills a ViewPager in the dialog.
 * Changing the dialog's checkbox sends a removal through doMonitorRemoveRequest; on success the
 * dialog closes and the grid reloads. The settingCollect flag lets code set the checkbox without
 * triggering a removal.
 */
package com.belrero.hubeigst.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.widget.PointView;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.MotorwayCameraAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MotorwayCCTVMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;
import com.belrero.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMycctvFragment extends BaseFragment {

	private View  rootView;

	private List<MotorwayCCTVMDL> motorwayCCTVMDLs;
	
	/**
	 * Screen height and width in pixels, read once in onCreateView and handed to
	 * MotorwayCameraAdapter.
	 */
	int height, width;
	private HttpUtils httpUtils = null;

	
	private GridView gv_camera;
	String userid;
	private ImageView img_nodata;
	private TextView tv_nodata;
	private MotorwayCameraAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_getmycctv, null);
		// A signed-in user must be set on CurrApplication before this fragment is created, since
		// its user id is read here directly.
		userid = CurrApplication.user.getUserid();
		// This one HttpUtils instance, built with Constant.CONN_TIMEOUT, serves both the picture
		// request and the removal request.
		httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		height = display.getHeight(); // 屏幕高
		width = display.getWidth(); // 屏幕宽
		initView();
		return rootView;
	}
	
	private void initView() {
		img_nodata = (ImageView) rootView.findViewById(R.id.iv_load_state);
		tv_nodata = (TextView) rootView.findViewById(R.id.tv_load_state);
		// The empty-state views start hidden; only a successful but empty saved list in
		// OnHttpTaskComplete shows them.
		img_nodata.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		gv_camera = (GridView) rootView.findViewById(R.id.gv_camera);
		gv_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// position indexes datalist, the same list the grid adapter was built from, so the
				// tapped cell and this lookup stay in step.
				MotorwayCCTVMDL motor = datalist.get(position);
				showMonitorDialog(motor);
			}
		});
		motorwayCCTVMDLs = new ArrayList<MotorwayCCTVMDL>();
		// datalist must exist before loadData runs, because OnHttpTaskComplete appends to it.
		datalist = new ArrayList<MotorwayCCTVMDL>();
		loadData();
	}
	
	private ViewPager vp_monitor;
	private PointView pointView;
	private TextView tv_monitor_name, tv_monitor_time;
	private CheckBox cb_monitor_collect;
	/**
	 * True while code sets cb_monitor_collect itself; the checkbox listener returns early then, so
	 * those changes send no removal request.
	 */
	private boolean settingCollect;
	private List<MotorwayCCTVMDL> cctvList;
	private List<View> monitorViewList;
	private BasePageAdapter monitorViewPagerAdapter;
	AlertDialog alertDialog;
	private void showMonitorDialog(final MotorwayCCTVMDL motorwayCCTVMDL) {
		// When CurrApplication.user is null, this request falls back to an empty user id.
		String userId = CurrApplication.user != null ? CurrApplication.user.getUserid() : "";
		// The request is sent before the dialog views exist. Its callback fills vp_monitor, the
		// labels and the checkbox, so it relies on arriving after this method has assigned them.
		doMonitorRequest(TrafficWS.getCCTV, TrafficWS.getCCTVParams(userId, motorwayCCTVMDL.cctvid), "");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_monitor, null);
		vp_monitor = (ViewPager) view.findViewById(R.id.vp_monitor);
		pointView = (PointView) view.findViewById(R.id.ll_point);
		tv_monitor_name = (TextView) view.findViewById(R.id.tv_monitor_name);
		tv_monitor_time = (TextView) view.findViewById(R.id.tv_monitor_time);
		cb_monitor_collect = (CheckBox) view.findViewById(R.id.cb_monitor_collect);
		// Starts ticked because every camera in this grid comes from the user's saved list; the
		// response may reset it from isfavorite.
		cb_monitor_collect.setChecked(true);
		cb_monitor_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Changes made by code under settingCollect are ignored. Any other change
					// sends a removal for this camera and leaves the box unticked.
					if (settingCollect) return;
					doMonitorRemoveRequest(UserWS.removeMyCCTV, UserWS.removeMyCCTVParams(CurrApplication.user.getUserid(), motorwayCCTVMDL.cctvid), "");
					cb_monitor_collect.setChecked(false);
			}
		});
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		// The attributes are changed after show(), so the dialog spans the full screen width and
		// wraps its height.
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.setCanceledOnTouchOutside(true);

		vp_monitor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes cctvList. It matches monitorViewList page for page because both
				// are built in the same loop in doMonitorRequest.
				tv_monitor_name.setText(cctvList.get(position).name);
				tv_monitor_time.setText(cctvList.get(position).picturetime);
				pointView.setCurrPoint(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	public void doMonitorRequest(String methodUrl, RequestParams params, final String msg) {
		// With no network the request is skipped, and the dialog stays open with an empty pager.
		if (NetWorkUtil.checkNet(getActivity())) {
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+methodUrl, params, new RequestCallBack<String>() {
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					// Both lists are replaced on every response, so pages from a previously opened
					// camera are not kept.
					cctvList = new ArrayList<MotorwayCCTVMDL>();
					monitorViewList = new ArrayList<View>();
					boolean status = JsonUtil.GetJsonStatu(result);
					try {
						if (status) {
							JSONObject object = new JSONObject(result);
							cctvList = JsonUtil.fromJson(object, new TypeToken<List<MotorwayCCTVMDL>>() {
							}.getType());
							// An empty or missing list returns before the pager, labels or dots
							// are set.
							if (cctvList == null || cctvList.isEmpty()) {
								cctvList = new ArrayList<MotorwayCCTVMDL>();
								return;
							}
							for (int i = 0; i < cctvList.size(); i++) {
								MotorwayCCTVMDL cctv = cctvList.get(i);
								ImageView imageView = new ImageView(getActivity());
								// Each picture gets a fixed 200-pixel height and wraps its width.
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200);
								imageView.setLayoutParams(params);
								CurrApplication.imgHelper.display(imageView, cctv.picturefile);
								monitorViewList.add(imageView);
							}
							monitorViewPagerAdapter = new BasePageAdapter(getActivity(), monitorViewList);
							vp_monitor.setAdapter(monitorViewPagerAdapter);
							tv_monitor_name.setText(cctvList.get(0).name);
							tv_monitor_time.setText(cctvList.get(0).picturetime);
							// isfavorite "0" unticks the box and any other value ticks it. The
							// flag wraps both so the listener sends no removal.
							settingCollect = true;
							if (cctvList.get(0).isfavorite.equals("0")) {
								cb_monitor_collect.setChecked(false);
							} else {
								cb_monitor_collect.setChecked(true);
							}
							settingCollect = false;
							// The dot count equals the number of picture pages, with the first dot
							// marked current to match page 0.
							pointView.setPoints(monitorViewList.size());
							pointView.setCurrPoint(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	private List<MotorwayCCTVMDL> datalist;
	private void loadData() {
		doRequest(UserWS.getMyCCTV, UserWS.getMyCCTVParams(userid), "");
	}

	@Override
	public void OnHttpTaskComplete(String result, String msg) {
		try {
			JSONObject rbody = new JSONObject(result);
			boolean status = JsonUtil.GetJsonStatu(rbody);
			if (status) {
				motorwayCCTVMDLs = JsonUtil.fromJson(rbody, new TypeToken<List<MotorwayCCTVMDL>>() {
				}.getType());
				if (motorwayCCTVMDLs != null && motorwayCCTVMDLs.size() > 0) {
					for (int i = 0; i < motorwayCCTVMDLs.size(); i++) {
						MotorwayCCTVMDL motorwayCCTVMDL = motorwayCCTVMDLs.get(i);
						datalist.add(motorwayCCTVMDL);
					}
				}else{
					// A successful status with no cameras shows the empty-state image and text.
					img_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// A new adapter is built after every response, including a false status or a parse
		// failure, so the grid always shows datalist as it stands.
		adapter = new MotorwayCameraAdapter(getActivity(), datalist, height,
				width);
		gv_camera.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void doMonitorRemoveRequest(String methodUrl, RequestParams params,
			final String msg) {
		if (NetWorkUtil.checkNet(getActivity())) {
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL+methodUrl,
					params, new RequestCallBack<String>() {

						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean status = JsonUtil
										.GetJsonStatu(jsonObject);
								if (status) {
									// On success the dialog closes, both lists are emptied, and
									// loadData refills the grid from the server.
									cb_monitor_collect.setChecked(false);
									alertDialog.dismiss();
									datalist.clear();
									monitorViewList.clear();
									loadData();
									ToastUtil.showShort(getActivity(), "删除成功!!!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On failure the box is ticked again under settingCollect, so the
							// restore itself sends no second removal.
							ToastUtil.showShort(getActivity(), "删除失败!!!");
							settingCollect = true;
							cb_monitor_collect.setChecked(true);
							settingCollect = false;
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
