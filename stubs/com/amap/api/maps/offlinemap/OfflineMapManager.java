// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapManager (the AMap SDK is not on Maven
// Central). It knows the province 湖北省 with its cities; a "download" only runs through the states
// on the main thread (0 loading 0-100%, 1 unzipping, 4 done) and nothing is fetched or stored. The
// states live as long as the process, like files on disk would.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);
	}

	private static final int STEP_MILLIS = 300;
	private static List<OfflineMapProvince> provinces;
	private final OfflineMapDownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		synchronized (OfflineMapManager.class) {
			if (provinces == null) {
				OfflineMapProvince hubei = new OfflineMapProvince("湖北省");
				String[] cities = { "武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感", "荆州",
						"黄冈", "咸宁", "随州", "恩施土家族苗族自治州", "仙桃", "潜江", "天门", "神农架林区" };
				long[] sizes = { 48758456L, 9123840L, 12871270L, 17905213L, 16632135L, 4125302L,
						10388204L, 11765470L, 14120985L, 15873642L, 9875211L, 7560318L, 13502467L,
						3984210L, 3521906L, 3410688L, 2266130L };
				for (int i = 0; i < cities.length; i++) {
					hubei.getCityList().add(new OfflineMapCity(cities[i], sizes[i]));
				}
				provinces = new ArrayList<OfflineMapProvince>();
				provinces.add(hubei);
			}
		}
	}

	public List<OfflineMapProvince> getOfflineMapProvinceList() {
		return provinces;
	}

	/**
	 * Starts the city's download; false for an unknown city.
	 */
	public boolean downloadByCityName(String cityName) throws AMapException {
		final OfflineMapCity city = findCity(cityName);
		if (city == null)
			return false;
		city.setState(0);
		for (int i = 0; i <= 10; i++) {
			final int percent = i * 10;
			post(city, i, new Runnable() {
				@Override
				public void run() {
					listener.onDownload(0, percent, city.getCity());
				}
			});
		}
		for (int i = 0; i <= 2; i++) {
			final int percent = i * 50;
			post(city, 11 + i, new Runnable() {
				@Override
				public void run() {
					city.setState(1);
					listener.onDownload(1, percent, city.getCity());
				}
			});
		}
		post(city, 14, new Runnable() {
			@Override
			public void run() {
				city.setState(4);
				listener.onDownload(4, 100, city.getCity());
			}
		});
		return true;
	}

	/**
	 * Drops the city's map, or stops its download.
	 */
	public boolean remove(String cityName) {
		OfflineMapCity city = findCity(cityName);
		if (city == null)
			return false;
		handler.removeCallbacksAndMessages(city);
		city.setState(6);
		return true;
	}

	private void post(OfflineMapCity city, int step, Runnable runnable) {
		handler.postAtTime(runnable, city, SystemClock.uptimeMillis() + (step + 1) * STEP_MILLIS);
	}

	private OfflineMapCity findCity(String cityName) {
		for (OfflineMapProvince province : provinces) {
			for (OfflineMapCity city : province.getCityList()) {
				if (city.getCity().equals(cityName))
					return city;
			}
		}
		return null;
	}
}
