/*
 * Lists the cities of the province named by the "provinceName" intent extra and lets the user
 * download, queue or delete each city's offline map through OfflineMapManager. A tap starts a
 * download at once or, while one is running, adds the row position to a wait queue; delete is
 * offered only for finished cities. Progress arrives in onDownload, which updates the current row
 * and, on completion, starts the head of the queue after a short delay. isdownload, curposition,
 * completeCode and waitpositions are the state shared by taps, callbacks and the adapter.
 */
package com.belrero.locmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.belrero.locmap.util.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OffLineMapActivity extends Activity implements
		OfflineMapManager.OfflineMapDownloadListener {

	OfflineMapManager amapManager;

	// 是否已开始下载
	boolean isStart = false;
	// 是否正在下载
	boolean isdownload = false;

	ListView listview;

	Button btnLeft;
	TextView tvTitle;

	List<OfflineMapCity> mapcities;

	OffLineMapAdapter adapter;

	// 当前省信息
	OfflineMapProvince mapProvince = null;

	// 当前下载的列表位置
	private int curposition = -1;

	// 进度
	private int completeCode;

	// 等待列表
	private List<String> waitpositions;

	// 地图控件
	private MapView mapView;
	String provinceName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlinemap);
		// With no province name, init is skipped, so curposition stays -1 and mapView stays null,
		// and onDestroy touches neither the list nor the manager.
		provinceName = getIntent().getStringExtra("provinceName");
		if (!TextUtils.isEmpty(provinceName))
			init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listView);
		btnLeft = (Button) findViewById(R.id.btnBaseLeft);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		tvTitle.setText("离线地图下载");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init runs again after a delete, so the list, queue, manager and map view are rebuilt and
		// any waiting cities are dropped.
		mapcities = new ArrayList<OfflineMapCity>();
		waitpositions = new ArrayList<String>();
		loaddata();
		// The adapter keeps this same list object, so state changes made through mapcities show
		// after notifyDataSetChanged.
		adapter = new OffLineMapAdapter(OffLineMapActivity.this, mapcities);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// State 4 is the finished state (the adapter shows it as installed); such a row
				// can only be deleted, and not while any download is running.
				if (mapcities.get(position).getState() == 4) {
					if (isdownload) {
						ToastUtil.show(OffLineMapActivity.this, "正在下载，请稍候...");
					} else {
						showDeleteDialog(mapcities.get(position));
					}
				} else {
					// Tapping the current city requests it again. Tapping another city during a
					// download queues it once with state 2, and a queued city keeps waiting.
					// Otherwise it starts at once.
					if (curposition == position) {
						downloadCity(position);
					} else {
						// Positions are kept as strings, so row 3 is stored as "3" and parsed back
						// when the queue is drained.
						if (isdownload && !waitpositions.contains(position + "")) {
							waitpositions.add(position + "");
							// 2：等待下载
							mapcities.get(position).setState(2);
						} else if (!isdownload)
							downloadCity(position);
					}
				}
			}
		});
	}

	private void downloadCity(int position) {
		try {
			isStart = amapManager.downloadByCityName(mapcities.get(position)
					.getCity());
		} catch (AMapException e) {
			e.printStackTrace();
			Log.e("离线地图下载", "离线地图下载抛出异常" + e.getErrorMessage());
		}
		// A started download counts as running at once, before its first progress report.
		if (isStart) {
			curposition = position;
			isdownload = true;
		}
	}

	/**
	 * 通过省名加载相应的城市
	 */
	private void loaddata() {
		mapView = new MapView(this);
		// Passing this as the listener routes every progress callback to onDownload.
		amapManager = new OfflineMapManager(this, this);
		List<OfflineMapProvince> provinces = amapManager
				.getOfflineMapProvinceList();
		for (OfflineMapProvince province : provinces) {
			// Names match ignoring case and the first match wins; with no match, mapcities stays
			// empty and mapProvince stays null.
			if (province.getProvinceName().equalsIgnoreCase(provinceName)) {
				mapProvince = province;
				loadCity(province);
				break;
			}
		}
	}

	private void loadCity(OfflineMapProvince province) {
		if (mapcities != null)
			mapcities.clear();
		List<OfflineMapCity> cities = province.getCityList();
		mapcities.addAll(cities);
	}

	// 删除
	private void showDeleteDialog(final OfflineMapCity city) {
		OffLineMapActivity.showComfrimDialog(this, "提示", "确定删除该离线地图？",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteDownloadMap(city);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						curposition = -1;
					}
				});
	}

	public void deleteDownloadMap(OfflineMapCity city) {
		if ("".equals(city)) {
			ToastUtil.show(this, "请输入城市名字");
		} else {
			// 通过城市名删除该城市
			boolean isremove = amapManager.remove(city.getCity());
			// On success the flags are reset and init reloads the cities so their new states show;
			// a failed remove changes nothing and shows no message.
			if (isremove) {
				ToastUtil.show(this, "删除离线地图数据");
				isStart = false;
				isdownload = false;
				mapProvince = null;
				curposition = -1;
				init();
			}
		}
	}

	private String getSdCacheDir(Context context) {
		String amapPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			File amapdir = new File(sdDir, "amapsdk");
			if (!amapdir.exists()) {
				amapdir.mkdir();
			}
			File aMapCacheDir = new File(amapdir, "offlineMap");
			if (!aMapCacheDir.exists()) {
				aMapCacheDir.mkdir();
			}
			amapPath = aMapCacheDir.toString() + "/";
		}
		return amapPath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Leaving while a city is current removes that city's unfinished download.
		if (curposition >= 0 && mapcities.size() > 0)
			amapManager.remove(mapcities.get(curposition).getCity());

		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
		// Status 0 only records progress; the adapter draws the percentage from completeCode while
		// that row is current and in state 0.
		case 0:
			this.completeCode = completeCode;
			isdownload = true;
			break;
		// Statuses 1 (shown as unzipping) and 2 (waiting) write their state into the current row;
		// status 4 marks the row finished and frees the slot for the queue.
		case 1:
			this.completeCode = completeCode;
			changeOfflineMapTitle(1);
			isdownload = true;
			break;
		case 2:
			changeOfflineMapTitle(2);
			break;
		case 4:
			changeOfflineMapTitle(4);
			curposition = -1;
			isdownload = false;
			// 稍后开始等待列表中的下一个城市
			// A city tapped in the meantime may be downloading; the queue then waits for its end.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Only the head of the queue is tried, and it is removed only when no download
					// is running.
					if (waitpositions.size() > 0 && !isdownload) {
						downloadCity(Integer.parseInt(waitpositions.get(0)));
						waitpositions.remove(0);
					}
				}
			}, 500);
			break;
		default:
			break;
		}
		// Every callback redraws the list, whatever the status.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新状态
	 */
	private void changeOfflineMapTitle(int state) {
		// Writes to the row at curposition, which must point at a valid row when a status of 1, 2
		// or 4 arrives.
		mapcities.get(curposition).setState(state);
	}

	public static void showComfrimDialog(Context c, String title, String msg,
			DialogInterface.OnClickListener okClickListener,
			DialogInterface.OnClickListener cancleClickListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(c).setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", okClickListener);
		// The negative button is added only when a cancel listener is given.
		if (cancleClickListener != null) {
			dialog.setNegativeButton("取消", cancleClickListener);
		}
		dialog.show();
	}

	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Going through Double.toString rounds the printed decimal: round(2.345, 2) uses "2.345"
		// and gives 2.35, whereas the exact binary value just below 2.345 would round down to
		// 2.34.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	class OffLineMapAdapter extends BaseAdapter {
		Context mContext;
		List<OfflineMapCity> mylist;

		public OffLineMapAdapter(Context mCon, List<OfflineMapCity> data) {
			this.mContext = mCon;
			this.mylist = data;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated afresh and filled only from the city's state and the shared
			// progress fields.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_offlinemap, null);
			TextView cityName = (TextView) view.findViewById(R.id.city_name);
			TextView citySize = (TextView) view.findViewById(R.id.city_size);
			TextView cityDown = (TextView) view.findViewById(R.id.city_down);
			ProgressBar pbPercent = (ProgressBar) view
					.findViewById(R.id.pbPercent);
			cityName.setText(mylist.get(position).getCity());
			// getSize() divided by 1024 twice gives megabytes, rounded half-up to two places and
			// followed by M.
			citySize.setText(round(mylist.get(position).getSize() / 1024 / 1024,
					2) + "M");
			// Rows are matched by state: 4 is installed, 0 shows progress only for the current
			// row, 1 is unzipping, 2 is waiting, and anything else is not downloaded; a state-0
			// row that is not current keeps the text and bar of the inflated layout.
			if (mylist.get(position).getState() == 4) {
				cityDown.setText("安装完成");
				pbPercent.setVisibility(View.GONE);
			} else if (mylist.get(position).getState() == 0) {
				if (position == curposition) {
					// 贵阳且进度为0时不显示进度
					if (mylist.get(position).getCity().equals("贵阳")
							&& completeCode == 0) {
						cityDown.setText("");
						pbPercent.setVisibility(View.GONE);
					} else {
						cityDown.setText("正在下载" + completeCode + "%");
						pbPercent.setVisibility(View.VISIBLE);
						pbPercent.setProgress(completeCode);
					}
				}
			} else if (mylist.get(position).getState() == 1) {
				cityDown.setText("正在解压" + completeCode + "%");
				pbPercent.setVisibility(View.VISIBLE);
				pbPercent.setProgress(completeCode);
			} else if (mylist.get(position).getState() == 0) {
				cityDown.setText("下载");
			} else if (mylist.get(position).getState() == 2) {
				cityDown.setText("等待下载");
			} else {
				cityDown.setText("未下载");
			}
			return view;
		}
	}
}
