// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (the AMap SDK is not on Maven
// Central): keyword search in the small data file amap/pois.json (stubs/amap/pois.json on the class
// path). A place matches when it lies in the query's city (any city when empty; a trailing 市 is
// ignored) and its name, type or address holds the keyword. Pages count from 1. The answer comes
// on the main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PoiSearch {

	public static class Query {

		private final String query;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 1;

		/** ctgr (the category) is not used. */
		public Query(String query, String ctgr, String city) {
			this.query = query == null ? "" : query;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	private static JSONArray pois;
	private final Query query;
	private OnPoiSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		int rCode = 1000;
		try {
			String city = query.city.replaceAll("市$", "");
			JSONArray all = pois();
			for (int i = 0; i < all.length(); i++) {
				JSONObject poi = all.getJSONObject(i);
				if (!city.isEmpty() && !poi.getString("city").replaceAll("市$", "").equals(city))
					continue;
				if (poi.getString("name").contains(query.query) || poi.getString("type").contains(query.query)
						|| poi.getString("address").contains(query.query)) {
					found.add(new PoiItem(poi.getString("name"), poi.getString("address"),
							new LatLonPoint(poi.getDouble("latitude"), poi.getDouble("longitude"))));
				}
			}
		} catch (Exception e) {
			rCode = 1900;
		}
		int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
		final PoiResult result = new PoiResult(new ArrayList<PoiItem>(found.subList(from,
				Math.min(found.size(), from + query.pageSize))));
		final int code = rCode;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(result, code);
			}
		});
	}

	private static synchronized JSONArray pois() throws Exception {
		if (pois == null) {
			InputStream in = PoiSearch.class.getResourceAsStream("/amap/pois.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			pois = new JSONObject(out.toString("UTF-8")).getJSONArray("pois");
		}
		return pois;
	}
}
