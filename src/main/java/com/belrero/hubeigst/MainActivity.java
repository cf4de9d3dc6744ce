/*
 * Runs the home screen: a pull-to-refresh frame, an auto-playing news carousel and a grid of entry
 * buttons that open other screens. onCreate clears stored app config after an app upgrade and
 * builds the views and the pager; a delayed auto-refresh then runs loadData. loadData starts
 * auto-play, runs a background task that compares server file versions with local ones and
 * downloads newer data, requests the news list and tries a silent login from saved credentials.
 * Replies come back through OnHttpTaskComplete and are dispatched by request type. The shared
 * handler drives both the carousel timer and the upgrade prompt that the background task posts.
 */
package com.belrero.hubeigst;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.umeng.analytics.MobclickAgent;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.ComfirmDialog;
import com.belrero.gstbaselib.widget.MyViewPagerScroller;
import com.belrero.gstbaselib.widget.PointView;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.FileVersionMDL;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.model.MainNewsMDL;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.sql.AppConfigDAL;
import com.belrero.hubeigst.sql.DatabaseHelper;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.util.StreamUtil;
import com.belrero.hubeigst.webservice.NewsWS;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.pulltorefresh.PtrFrameLayout;
import com.belrero.pulltorefresh.PtrHandler;
import com.belrero.pulltorefresh.header.MaterialHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private PtrFrameLayout ptr_framelayout;
	TextView textview;
	private List<MainNewsMDL> mainNewsList;
	private ViewPager viewPager;
	BasePageAdapter adapter;
	private PointView pointView;
	private Button btnSimple, btnHightWay, btnService, btnEvent,
			btnTrafficPrice, btnEtc;
	/**
	 * Equal to the file names that the update task stores as map ids for the two downloaded map
	 * images.
	 */
	public static String simplemapid = "simplemaps";
	public static String pricemapid = "pricesimplemap";
	/**
	 * Download link for a newer app build, taken from the remark of the "app" entry by the update
	 * task and opened by showDownloadDialog.
	 */
	public static String urlString = "";
	private RelativeLayout newLayout,reportLayout,mynearLayout,userLayout;
	/**
	 * Not read anywhere in this class.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private AutoPlayRunnable autoPlayRunnable;
	/**
	 * Delay in milliseconds between automatic carousel page flips, and before auto-play resumes
	 * after a touch.
	 */
	private int AUTO_PLAY_INTERVAL = 3000;
	Timer timer = null;
	private boolean isMove = true;
	private List<View> newsviews;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The order matters: updateAllData must clear stale config before anything reads it, and
		// initView must bind the pager before initViewPager sets its adapter.
		setBaseContentLayoutWithoutTitle(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		updateAllData();
		initView();
		initViewPager();
	}

	/**
	 * Runs on each refresh, first from the delayed autoRefresh scheduled in initView. start() is a
	 * no-op when auto-play is already on, so repeated refreshes do not stack timer callbacks.
	 */
	private void loadData() {
		autoPlayRunnable.start();
		updateData();
		getData();
		autoLogin();
	}

	/**
	 * Saved name and password take precedence over a WeChat union id. When neither is stored, no
	 * login request is sent. Calling getdevice here also fills deciveid, so logFunctionCode sends
	 * an empty device id until this has run.
	 */
	private void autoLogin() {
		sp = getSharedPreferences(
				GlobalData.File_Login_Name, 0);
		String deviceparams = "";
		try {
			// If reading device data throws, the login still goes ahead with an empty device
			// string.
			deviceparams = getdevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String custNo = sp.getString(GlobalData.Login_Name, "");
		String carNo = sp.getString(GlobalData.Login_Password, "");
		String unionid = sp.getString(GlobalData.Login_Unionid, "");
		if (!TextUtils.isEmpty(custNo) && !TextUtils.isEmpty(carNo)) {
			doRequest(UserWS.getLogin,
					UserWS.getLoginParams(custNo, carNo, deviceparams));
		} else if (!TextUtils.isEmpty(unionid)) {
			doRequest(UserWS.loginWeChat,
					UserWS.loginWeChatParams(unionid, "", "", "", "", ""));
		}
	}

	// 获取设备信息
	String deciveid = "";

	/**
	 * Builds a pipe-separated string of device id, the literal "Android", model, OS release and
	 * app version name, e.g. "<id>|Android|<model>|<release>|<version>". String.valueOf turns a
	 * null device id into the text "null".
	 */
	private String getdevice() throws Exception {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deciveid = tm.getDeviceId();
		String device_model = android.os.Build.MODEL;
		String version_release = android.os.Build.VERSION.RELEASE;
		String pkName = getPackageName();
		String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
		String deviceparams = new StringBuilder(String.valueOf(deciveid)).append("|")
				.append("Android").append("|").append(device_model).append("|")
				.append(version_release).append("|").append(versionName)
				.toString();
		Log.i("cc", deviceparams);
		return deviceparams;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (autoPlayRunnable != null && autoPlayRunnable.mShouldAutoPlay) {
			handler.removeCallbacks(autoPlayRunnable);
			handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL);
		}
	}

	@Override
	public void onPause() {
		// Pending flips are dropped so the carousel does not advance while the screen is hidden.
		// The flag itself is left on for onResume.
		super.onPause();
		MobclickAgent.onPause(this);
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacks(autoPlayRunnable);
	}

	public void initView() {
		ptr_framelayout = (PtrFrameLayout) findViewById(R.id.ptr_framelayout);
		textview = (TextView) findViewById(R.id.news_textview);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pointView = (PointView) findViewById(R.id.viewPoint);
		btnSimple = (Button) findViewById(R.id.btn_main_simplepic);
		btnHightWay = (Button) findViewById(R.id.btn_main_hightway);
		btnService = (Button) findViewById(R.id.btn_main_service);
		btnEvent = (Button) findViewById(R.id.btn_main_event);
		btnTrafficPrice = (Button) findViewById(R.id.btn_main_trafficprice);
		btnEtc = (Button) findViewById(R.id.btn_main_etc);

		// Material-style refresh header with the colour scheme from resources. The header is both
		// the frame's header view and its UI handler, so it animates with the pull.
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		header.setPtrFrameLayout(ptr_framelayout);
		ptr_framelayout.setPinContent(true);
		// A refresh shows for at least one second and takes 1.5 seconds to close.
		ptr_framelayout.setLoadingMinTime(1000);
		ptr_framelayout.setDurationToCloseHeader(1500);
		ptr_framelayout.setHeaderView(header);
		ptr_framelayout.addPtrUIHandler(header);
		// Starts one refresh a second after layout. This is what first calls loadData.
		ptr_framelayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptr_framelayout.autoRefresh(false);
			}
		}, 1000);
		ptr_framelayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A manual pull is accepted only while auto-play is on. It is off until loadData
				// first runs, and it is briefly off during a tap on the pager.
				return autoPlayRunnable.mShouldAutoPlay;
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// refreshComplete is called right after loadData, which only starts asynchronous
				// work, so the header closes once the minimum loading time is up rather than when
				// the data arrives.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
						frame.refreshComplete();
					}
				}, 1000);
			}
		});
		newLayout = (RelativeLayout) findViewById(R.id.main_news_layout);
		reportLayout = (RelativeLayout) findViewById(R.id.main_report_button);
		mynearLayout = (RelativeLayout) findViewById(R.id.main_mynear_layout);
		userLayout = (RelativeLayout) findViewById(R.id.main_user_layout);
		btnSimple.setOnClickListener(this);
		btnHightWay.setOnClickListener(this);
		btnService.setOnClickListener(this);
		btnEvent.setOnClickListener(this);
		btnEtc.setOnClickListener(this);
		btnTrafficPrice.setOnClickListener(this);
		newLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		mynearLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
	}

	float startx;
	float lastx;

	/**
	 * Pages and titles are kept in two parallel lists, newsviews and mainNewsList, filled in the
	 * same order by loadNews, so a pager index is valid in both.
	 */
	public void initViewPager() {
		mainNewsList = new ArrayList<MainNewsMDL>();
		newsviews = new ArrayList<View>();
		adapter = new BasePageAdapter(this, newsviews);
		viewPager.setAdapter(adapter);
		// Must run before auto-play starts, so that programmatic page changes already use the
		// replacement scroller.
		changePagerScroller(viewPager);
		autoPlayRunnable = new AutoPlayRunnable();
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press cancels the pending flip and records where the finger went down. On
				// release, stop() checks the travel distance (possibly opening the article), then
				// start() re-arms auto-play. A cancelled gesture just re-posts the flip.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacks(autoPlayRunnable);
					startx = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					lastx = event.getX();
					autoPlayRunnable.stop();
					autoPlayRunnable.start();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL);
				}
				// Returns false so the ViewPager still receives the events and handles swipes
				// itself.
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the caption and the page indicator in step with the shown page, whether it
				// was reached by a swipe or by auto-play.
				textview.setText(mainNewsList.get(arg0).getTitle());
				pointView.setCurrPoint(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller field with the library scroller. If
	 * the field cannot be found or set, the error is only printed and the default scroller stays
	 * in place.
	 */
	private void changePagerScroller(ViewPager viewPager) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			MyViewPagerScroller scroller = new MyViewPagerScroller(this);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a page with no parent and loads the news image from its URL through the
	 * application-wide image helper.
	 */
	public View initPagerItem(MainNewsMDL mainNews) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.view_main_newspagers, null);
		ImageView viewPagerMain = (ImageView) layout
				.findViewById(R.id.viewpager_main);
		CurrApplication.imgHelper.display(viewPagerMain, mainNews.getJpgurl(),
				0, 0,null);
		return layout;
	}

	/**
	 * A successful password login becomes the app-wide current user, and then push registration is
	 * started for that user.
	 */
	private void handleLogin(JSONObject json) {
		if (JsonUtil.GetJsonStatu(json)) {
			UserMDL ueb = JsonUtil.fromJson(json, UserMDL.class);
			CurrApplication.user = ueb;
			initXG();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each click first opens the target screen, then sends its function code to the server. An
		// id not listed below would log an empty code.
		String functioncode = "";
		switch (arg0.getId()) {
		case R.id.btn_main_simplepic:
			openActivity(SimplePicActivity.class);
			functioncode = "1020001";
			break;
		case R.id.btn_main_hightway:
			startActivity(new Intent(this, HighwayActivity.class));
			functioncode = "1020002";
			break;
		case R.id.btn_main_event:
			openActivity(RoadConditionActivity.class);
			functioncode = "1020003";
			break;
		case R.id.btn_main_trafficprice:
			openActivity(TrafficPriceMapActivity.class);
			functioncode = "1020007";
			break;
		case R.id.btn_main_service:
			openActivity(HighwayServiceActivity.class);
			functioncode = "1020005";
			break;
		case R.id.btn_main_etc:
			openActivity(EtcServiceActivity.class);
			functioncode = "1020013";
			break;
		case R.id.main_news_layout:
			openActivity(NewsActivity.class);
			functioncode = "1020014";
			break;
		case R.id.main_report_button:
			openActivity(ReportActivity.class);
			functioncode = "1020012";
			break;
		case R.id.main_mynear_layout:
			openActivity(MyNearActivity.class);
			functioncode = "1020004";
			break;
		case R.id.main_user_layout:
			openActivity(UserActivity.class);
			functioncode = "1020015";
			break;
		}
		logFunctionCode(functioncode);
	}

	private void updateData() {
		new updateDataTask().execute(0);
	}

	private void getData() {
		doRequest(NewsWS.getMainNews, NewsWS.getMainNewsParams());
	}

	private void logFunctionCode(String functioncode) {
		doRequest(SysWS.logFunctionCode,
				SysWS.logFunctionCodeParams(deciveid, functioncode));
	}

	/**
	 * Background sync of data files. It fetches the server's version list, collects the names
	 * whose local version is out of date, then downloads each one in turn, reporting "done/total"
	 * progress. Both simpleVerMDL and priceVerMDL are set only when their file needs updating.
	 */
	private class updateDataTask extends AsyncTask<Integer, String, Integer> {
		ProgressDialog progress = null;
		FileVersionMDL simpleVerMDL = null;
		FileVersionMDL priceVerMDL = null;

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultCode = 0;
			try {
				// A blocking POST is fine here because doInBackground runs off the main thread.
				String result = mHttpUtils
						.sendSync(
								com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
								Constant.IP_FORMAL + SysWS.getFileVer,
								SysWS.getFileVerParams()).readString();
				JSONObject versionInfo = new JSONObject(result);
				if (versionInfo != null) {
					List<FileVersionMDL> version = JsonTransfer.fromJson(
							versionInfo,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
					DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
					List<String> updateLists = new LinkedList<String>();
					// Each entry's version string is turned into a float and handed to
					// DatabaseHelper.isUpdate together with the matching local config key. Names
					// that match no branch are ignored.
					for (FileVersionMDL item : version) {
						float ver = StringUtils.Convert2Float(item.getVerno());
						// The "app" entry is not added to the list. When its version is newer than
						// the installed one, and only on the first check in this activity
						// instance, message 3 is sent so that the main-thread handler can show the
						// download dialog.
						if (item.getFilename().equalsIgnoreCase("app")) {
							urlString = item.getRemark();
							String packagename = getPackageName();
							String locatVer = getPackageManager()
									.getPackageInfo(packagename, 0).versionName;
							if (SetActivity.compareVersion(item.getVerno(), locatVer) > 0 && isFirstLoad) {
								isFirstLoad = false;
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);
							}
						}else if (item.getFilename().equals("roadold")) {
							if (helper.isUpdate(ver, GlobalData.SQL_RoadOld)) {
								updateLists.add(item.getFilename().trim());
							}
						} else if (item.getFilename().equals("roadpoi")) {
							if (helper.isUpdate(ver, GlobalData.SQL_RoadPoi)) {
								updateLists.add(item.getFilename().trim());
							}
						} else if (item.getFilename().equals("devicepoi")) {
							if (helper
									.isUpdate(ver, GlobalData.SQL_DevicePoi)) {
								updateLists.add(item.getFilename().trim());
							}
						} else if (item.getFilename().equals("simplemaproadold")) {
							if (helper.isUpdate(ver, GlobalData.SQL_SimpleMapRoadOld)) {
								updateLists.add(item.getFilename().trim());
							}
						} else if (item.getFilename().equals("simplemaps")) {
							if (helper
									.isUpdate(ver, GlobalData.SQL_Simplemaps)) {
								simpleVerMDL = item;
								updateLists.add(item.getFilename().trim());
							}
						} else if (item.getFilename().equals("pricesimplemap")) {
							if (helper.isUpdate(ver,
									GlobalData.SQL_Pricesimplemap)) {
								priceVerMDL = item;
								updateLists.add(item.getFilename().trim());
							}
						}
					}
					// The first message reads as item 1 of the total, e.g. "1/3" when three files
					// need updating. Later messages report how many items have finished.
					String progressPrefix = "正在更新数据1/";
					if (updateLists.size() > 0) {
						publishProgress(progressPrefix + updateLists.size());
						int index = 0;
						for (int i = 0; i < updateLists.size(); i++) {
							String updatename = updateLists.get(i);
							// Looks up the server entry again by name to get its version number.
							// Each successful branch breaks out of this inner scan.
							for (int n = 0; n < version.size(); n++) {
								float ver = StringUtils.Convert2Float(version.get(n).getVerno());
								String name = version.get(n).getFilename();
								if (name.equals(updatename)) {
									if (updateLists.get(i).equals("roadold")) {
										String roadold = mHttpUtils.sendSync(
												com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
												Constant.IP_FORMAL + SysWS.getFile,
												SysWS.getFileParams("roadold")).readString();
										// Each data file is parsed as JSON and passed to
										// DatabaseHelper with the server version.
										JSONObject roadoldResult = new JSONObject(roadold);
										helper.updateRoadOld(ver, roadoldResult);
										index++;
										break;
									} else if (updateLists.get(i).equals("roadpoi")) {
										String roadpoi = mHttpUtils.sendSync(
												com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
												Constant.IP_FORMAL + SysWS.getFile,
												SysWS.getFileParams("roadpoi")).readString();
										JSONObject poiResult = new JSONObject(roadpoi);
										helper.updateRoadPoi(ver, poiResult);
										index++;
										break;
									} else if (updateLists.get(i).equals("devicepoi")) {
										String devicepoi = mHttpUtils.sendSync(
												com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
												Constant.IP_FORMAL + SysWS.getFile,
												SysWS.getFileParams("devicepoi")).readString();
										JSONObject deviceResult = new JSONObject(devicepoi);
										helper.updateDevicePoi(ver,deviceResult);
										index++;
										break;
									} else if (updateLists.get(i).equals("simplemaproadold")) {
										String roadnames = mHttpUtils.sendSync(
												com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
												Constant.IP_FORMAL + SysWS.getFile,
												SysWS.getFileParams("simplemaproadold")).readString();
										helper.updateSimpleMapRoadOld(ver, new JSONObject(roadnames));
										index++;
										break;
									} else if (updateLists.get(i).equals(
											"simplemaps")
											&& simpleVerMDL != null) {
										// Map images are downloaded with a GET from the entry's
										// remark URL. The stored row for the same map id is
										// deleted and replaced, then the version is recorded in
										// AppConfigDAL. An empty URL or an empty download skips
										// the version update and does not count toward index.
										String url = simpleVerMDL.getRemark();
										if (!TextUtils.isEmpty(url)) {
											byte[] imgdata = StreamUtil.getByteArrayOutputStream(mHttpUtils.sendSync(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,url));
											if (imgdata != null && imgdata.length > 0) {
												LoadPageSettingMDL pageSetting = new LoadPageSettingMDL();
												pageSetting.setImgStream(imgdata);
												pageSetting.setMapid(simpleVerMDL.getFilename());
												pageSetting.setName(simpleVerMDL.getName());
												pageSetting.setUrl(simpleVerMDL.getRemark());
												LoadPageSettingDAL pageDAL = new LoadPageSettingDAL(MainActivity.this);
												LoadPageSettingMDL old = pageDAL.selectByMapid(simpleVerMDL.getFilename());
												if (old != null) {
													pageDAL.deleteItem(old);
												}
												pageDAL.insertItem(pageSetting);
												AppConfigDAL config=new AppConfigDAL(MainActivity.this);
												config.updateVersion(simpleVerMDL.getVerno(),GlobalData.SQL_Simplemaps);
												index++;
												break;
											}
										}
									}else if (updateLists.get(i).equals("pricesimplemap")&& priceVerMDL != null) {
										String url = priceVerMDL.getRemark();
										if (!TextUtils.isEmpty(url)) {
											byte[] imgdata = StreamUtil.getByteArrayOutputStream(mHttpUtils.sendSync(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,url));
											if (imgdata != null && imgdata.length > 0) {
												LoadPageSettingMDL pageSetting = new LoadPageSettingMDL();
												pageSetting.setImgStream(imgdata);
												pageSetting.setMapid(priceVerMDL.getFilename());
												pageSetting.setName(priceVerMDL.getName());
												pageSetting.setUrl(priceVerMDL.getRemark());
												LoadPageSettingDAL pageDAL = new LoadPageSettingDAL(MainActivity.this);
												LoadPageSettingMDL old = pageDAL.selectByMapid(priceVerMDL.getFilename());
												if (old != null) {
													pageDAL.deleteItem(old);
												}
												pageDAL.insertItem(pageSetting);
												AppConfigDAL config=new AppConfigDAL(MainActivity.this);
												config.updateVersion(priceVerMDL.getVerno(),GlobalData.SQL_Pricesimplemap);
												index++;
												break;
											}
										}
									}
								}
							}
							// After each name in the list, e.g. with 3 names and the first one
							// downloaded, the message becomes "…1/3".
							String progressText = "正在更新数据";
							publishProgress(progressText + index + "/"
									+ updateLists.size());
						}
					}
					resultCode = 1;
				} else {
					resultCode = 0;
				}
			} catch (Exception e) {
				resultCode = 1;
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog exists only if progress was published, that is, only if at least one file
			// needed updating.
			if (progress != null) {
				progress.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The first update creates a dialog that cannot be dismissed by the user. Later
			// updates only change its text. It runs on the main thread, so it can touch the UI.
			if (progress == null) {
				progress = new ProgressDialog(MainActivity.this);
				progress.setMessage(values[0]);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
			} else {
				progress.setMessage(values[0]);
			}
			super.onProgressUpdate(values);
		}

	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			JSONObject json = new JSONObject(result);
			if (type.equalsIgnoreCase(NewsWS.getMainNews)) {
				handleNews(json);
			} else if (type.equalsIgnoreCase(UserWS.getLogin)) {
				handleLogin(json);
			} else if (type.equalsIgnoreCase(SysWS.logFunctionCode)) {
				// the function-code log response needs no handling
			} else if (type.equalsIgnoreCase(UserWS.loginWeChat)) {
				handleWechatLogin(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A WeChat login is accepted only if the returned user has a phone number. In that case it
	 * becomes the current user and the WeChat binding flag is cleared. Unlike handleLogin, no push
	 * registration is done.
	 */
	private void handleWechatLogin(JSONObject json) {
		if (JsonUtil.GetJsonStatu(json)) {
			UserMDL ueb = JsonUtil.fromJson(json, UserMDL.class);
			if (ueb != null) {
				if (!TextUtils.isEmpty(ueb.getPhone())) {
					CurrApplication.user = ueb;
					GlobalData.isWechatBang = false;
				}
			}
		}
	}

	// 首页新闻
	public void handleNews(JSONObject json) {
		// Only a successful status with a non-empty list reaches loadNews, which reads the first
		// item unconditionally.
		if (JsonUtil.GetJsonStatu(json)) {
			List<MainNewsMDL> mainNewsMDL = JsonTransfer.fromJson(json,
					new TypeToken<List<MainNewsMDL>>() {
					}.getType());
			if (mainNewsMDL != null) {
				if (mainNewsMDL.size() != 0) {
					loadNews(mainNewsMDL);
				}
			}
		}
	}

	/**
	 * Replaces both parallel lists, rebuilds every page view and resets the caption and indicator
	 * to page 0.
	 */
	public void loadNews(List<MainNewsMDL> list) {
		mainNewsList.clear();
		newsviews.clear();
		mainNewsList.addAll(list);
		for (int i = 0; i < mainNewsList.size(); i++) {
			MainNewsMDL mainNews = mainNewsList.get(i);
			newsviews.add(initPagerItem(mainNews));
		}
		adapter.notifyDataSetChanged();
		textview.setText(mainNewsList.get(0).getTitle());
		pointView.setPoints(mainNewsList.size());
		pointView.setCurrPoint(0);
	}

	@Override
	public void onBackPressed() {
		showExit();
	}

	/**
	 * Confirming the dialog exits the whole app through the application object. Cancelling only
	 * closes the dialog.
	 */
	private void showExit() {
		DialogHelper.showComfirmDialog(MainActivity.this, "确定", "取消",
				"确定退出湖北高速通？", new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
						CurrApplication.getInstance().exit();
					}
				}, new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
					}
				});
	}

	// 更新VIEW
	private class AutoPlayRunnable implements Runnable {
		/**
		 * Shared by the refresh gate, onResume and stop(). When false, a queued run() does
		 * nothing.
		 */
		private boolean mShouldAutoPlay = false;

		public AutoPlayRunnable() {
		}

		public void start() {
			if (!mShouldAutoPlay) {
				mShouldAutoPlay = true;
				handler.removeCallbacks(this);
				handler.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}

		/**
		 * Called on finger release. When the finger moved less than 50 pixels between press and
		 * release, the touch counts as a tap and the current news URL opens in WebViewActivity.
		 * Auto-play is always left off here, and the touch listener restarts it.
		 */
		public void stop() {
			if (mShouldAutoPlay) {
				handler.removeCallbacks(this);
				mShouldAutoPlay = false;
				if (Math.abs(lastx - startx) >= 0.0f && Math.abs(lastx - startx) < 50f
						&& viewPager.getCurrentItem() < mainNewsList.size()) {
					int currentItem = viewPager.getCurrentItem();
					Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title",mainNewsList.get(currentItem).getTitle());
					bundle.putString("newsurl",mainNewsList.get(currentItem).getUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}

		@Override
		public void run() {
			// Advances one page and wraps around. With 4 items, position 3 becomes -1 and then 0,
			// so the pager returns to the first page. It then re-posts itself for the next
			// interval.
			if (mShouldAutoPlay) {
				handler.removeCallbacks(this);
				int position = viewPager.getCurrentItem();
				if (position == (mainNewsList.size() - 1)) {
					position = -1;
				}
				viewPager.setCurrentItem(position + 1, true);
				handler.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	}

	/**
	 * Created when the activity is constructed, so its messages run on the main thread. That is
	 * why the background update task sends message 3 here instead of showing the dialog itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				showDownloadDialog();
				break;
			}
		}
	};
	/**
	 * Limits the upgrade prompt to one per activity instance. Both dialog buttons also clear it.
	 */
	boolean isFirstLoad = true;

	private void showDownloadDialog() {
		DialogHelper
				.showComfirmDialog(this, "确定", "暂不下载", "检查到新版本，是否下载？",
						new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(final ComfirmDialog dialog) {
								isFirstLoad = false;
								// An empty link only shows a short error toast. Otherwise the link
								// is opened with a VIEW intent, so the system picks an app to
								// handle the download.
								if (TextUtils.isEmpty(urlString)) {
									showShortToast("链接错误");
								} else {
									Uri uri = Uri.parse(urlString);
									Intent intent = new Intent(
											"android.intent.action.VIEW", uri);
									startActivity(intent);
								}
								dialog.dismiss();
							}
						}, new ComfirmDialog.DialogOnclick() {
							@Override
							public void PerDialogclick(ComfirmDialog dialog) {
								isFirstLoad = false;
								dialog.dismiss();
							}
						});
	}

	/**
	 * Registers for push with the current user's push id as the account, with the push library's
	 * debug logging on. Success fetches the cached registration info, and failure is only logged.
	 */
	private void initXG() {
		UserMDL user = CurrApplication.user;
		if (user != null) {
			XGPushConfig.enableDebug(this, true);
			XGPushManager.registerPush(this, user.getPushid(),
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							Log.w("sssss", "+++ register push sucess. token:" + data);
							CacheManager.getRegisterInfo(getApplicationContext());
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							Log.w("sssss", "+++ register push fail. token:"
									+ data + ", errCode:" + errCode + ",msg:"
									+ msg);
						}
					});
		}
	}

	/**
	 * Runs once per launch before any views exist. When the installed version name, read as a
	 * float, is higher than the one stored in preferences (e.g. 2.1 against 2.0), every AppConfig
	 * row is deleted, which drops recorded file versions so the next sync fetches fresh data. The
	 * new version is stored only if the delete succeeds, so a failed delete is retried on the next
	 * launch.
	 */
	private void updateAllData() {
		SharedPreferences sp = getSharedPreferences(GlobalData.File_ver, Context.MODE_PRIVATE);
		String versionName = "";
		try {
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		float curVer = StringUtils.Convert2Float(versionName);
		float oldVer = sp.getFloat(GlobalData.File_ver_Version, 0.0f);
		if (curVer > oldVer) {
			AppConfigDAL config = new AppConfigDAL(MainActivity.this);
			if (config.deletAll()) {
				SharedPreferences.Editor localEditor = sp.edit();
				localEditor.putFloat(GlobalData.File_ver_Version, curVer);
				localEditor.commit();
			}
		}
	}
}
