/*
 * Settings screen for the image cache (size shown, clearing after confirmation), the about page,
 * an app version check, the offline map for 湖北省 and the guide screens. The version check runs on a
 * worker thread that posts synchronously, parses a list of file versions and finds the entry named
 * "app". It then sends a message to handler, which runs on the UI thread and shows the result.
 * urlString is written by the worker and later read by the download dialog's confirm button.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.util.SystemUtils;
import com.belrero.gstbaselib.widget.ComfirmDialog;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.FileVersionMDL;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.OffLineMapActivity;

import java.util.List;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout relayout_aboutUs, relayout_clearCache,
			relayout_update, relayout_offlineMap, relayout_welcome;
	private TextView tv_CacheSize;
	/**
	 * Download link taken from the remark of the "app" entry; while it is empty, confirming the
	 * download shows the 链接错误 toast.
	 */
	String urlString = "";
	/**
	 * Built on the UI thread, so messages from the update worker are handled there. Every message
	 * ends the loading dialog: 2 offers the download, 3 reports the app is current, 4 reports a
	 * failed check, and any other value only closes the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogHelper.endLoading();
			switch (msg.what) {
			case 2:
				showDownloadDialog();
				break;
			case 3:
				Toast.makeText(SetActivity.this, "已是最新版本", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				Toast.makeText(SetActivity.this, "检测新版本失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_set);
		setTitle("设置");
		initView();
	}

	private void initView() {
		relayout_clearCache = (RelativeLayout) findViewById(R.id.relayout_clear_cache);
		relayout_aboutUs = (RelativeLayout) findViewById(R.id.relayout_aboutUs);
		relayout_update = (RelativeLayout) findViewById(R.id.relayout_update);
		relayout_offlineMap = (RelativeLayout) findViewById(R.id.relayout_offlineMap);
		relayout_welcome = (RelativeLayout) findViewById(R.id.relayout_welcome);
		tv_CacheSize = (TextView) findViewById(R.id.tv_CacheSize);
		// The cache size is worked out here once and again after each clearing.
		tv_CacheSize.setText(SystemUtils.ComputeImageCache(this, CurrApplication.path));

		relayout_aboutUs.setOnClickListener(this);
		relayout_update.setOnClickListener(this);
		relayout_offlineMap.setOnClickListener(this);
		relayout_clearCache.setOnClickListener(this);
		tv_CacheSize.setOnClickListener(this);
		relayout_welcome.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.relayout_clear_cache:
			ClearCache();
			break;
		case R.id.relayout_aboutUs:
			openActivity(AboutUsActivity.class);
			break;
		case R.id.relayout_update:
			update();
			break;
		case R.id.relayout_offlineMap:
			bundle = new Bundle();
			bundle.putString("provinceName", "湖北省");
			openActivity(OffLineMapActivity.class, bundle);
			break;
		case R.id.relayout_welcome:
			GlobalData.isWelcome = true;
			openActivity(GuideActivity.class);
			break;
		}
	}

	/**
	 * 检测版本更新
	 */
	private void update() {
		// The loading dialog is shown before the worker starts; each message the handler receives
		// ends it.
		DialogHelper.showLoading(this, "正在检测新版本");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// sendSync blocks until the reply arrives, which is why this runs on its own
					// thread and not on the UI thread.
					String result = mHttpUtils
							.sendSync(
									HttpRequest.HttpMethod.POST,
									Constant.IP_FORMAL
											+ SysWS.getFileVer,
									SysWS.getFileVerParams()).readString();
					JSONObject versionInfo = new JSONObject(result);
					if (versionInfo == null) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					// The reply is turned into a list of file versions through a TypeToken, since
					// a generic list type cannot be named directly.
					List<FileVersionMDL> version = JsonTransfer.fromJson(
							versionInfo,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
					for (FileVersionMDL item : version) {
						// Only the entry named "app" is checked, in any letter case; the other
						// entries are skipped.
						if (item.getFilename().equalsIgnoreCase("app")) {
							urlString = item.getRemark();
							String packagename = getPackageName();
							String locatVer = getPackageManager()
									.getPackageInfo(packagename, 0).versionName;
							// Versions are compared part by part: server "2.1" against installed
							// "2.0" gives 2.1 > 2.0, so message 2 is sent.
							if (compareVersion(item.getVerno(), locatVer) > 0) {
								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					// Any exception, from the network, the JSON parsing or the package lookup,
					// ends up here as message 4.
					handler.sendEmptyMessage(4);
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Compares versions part by part as numbers, so "2.10" is above "2.9"; a missing part counts
	 * as 0. MainActivity's start-up check uses it too.
	 */
	static int compareVersion(String a, String b) {
		// Adding "" turns a null argument into the text "null" instead of throwing; split takes an
		// escaped dot because it matches a regular expression.
		String[] pa = (a + "").split("\\.");
		String[] pb = (b + "").split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Comparing "1.2" with "1.2.0" uses 0 for the missing third part, so the two are equal
			// and 0 is returned.
			int x = i < pa.length ? StringUtils.Convert2Int(pa[i]) : 0;
			int y = i < pb.length ? StringUtils.Convert2Int(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 提示下载新版本
	 */
	private void showDownloadDialog() {
		// Confirming opens urlString with ACTION_VIEW; either button closes the dialog.
		DialogHelper.showComfirmDialog(this, "确定", "暂不下载", "检查到新版本，是否下载？",
				new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						if (TextUtils.isEmpty(urlString)) {
							showShortToast("链接错误");
						} else {
							Uri uri = Uri.parse(urlString);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
					}
				});
	}

	private void ClearCache() {
		DialogHelper.showComfirmDialog(this, "确定", "取消", "确定清除缓存？",
				new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						// The images are cleared as soon as the user confirms; the size label and
						// the success toast follow one second later.
						CurrApplication.imgHelper.clearAll();
						// The Handler is created in a click on the UI thread, so the delayed
						// update runs there as well.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_CacheSize.setText(SystemUtils.ComputeImageCache(
										SetActivity.this, CurrApplication.path));
								Toast.makeText(SetActivity.this, "清理成功！", Toast.LENGTH_SHORT)
										.show();
							}
						}, 1000);
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {

					@Override
					public void PerDialogclick(ComfirmDialog dialog) {
						dialog.dismiss();
						// Cancelling also ends any loading dialog that is still shown.
						DialogHelper.endLoading();
					}
				});
	}
}
