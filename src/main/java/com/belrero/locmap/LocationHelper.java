package com.belrero.locmap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrero.locmap.model.LocOptionMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.RegeocodeResultMDL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * 定位辅助类。One instance for the app: the device's location comes from the platform's
 * LocationManager (GPS and network), the city and the reverse geocoding from its Geocoder. Every
 * answer reaches its listener on the main thread.
 */
public class LocationHelper {

	private static LocationHelper locationHelper;
	private LocationManager locationManager;
	private Geocoder geocoder;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The one listener; each setLocationListener replaces it.
	 */
	private Locationlistener locationlistener;
	/**
	 * Counts the openLocation/closeLocation calls, so a fix posted before a close is dropped.
	 */
	private int session = 0;
	private boolean isOpen = false;
	// 最近一次解析出的城市，解析失败时沿用
	private String city = "";

	public interface Locationlistener {
		void locationComplete(LocationMDL location);

		void locationFail(String msg);
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(String[] names);

		void onRegeocodeSearched(RegeocodeResultMDL mdl);

		void onRegeocodeSearchedFail(String msg);
	}

	private LocationHelper(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (locationHelper == null) {
			locationHelper = new LocationHelper(context.getApplicationContext());
		}
		return locationHelper;
	}

	public void setLocationListener(Locationlistener locationlistener) {
		this.locationlistener = locationlistener;
	}

	public void openLocation() {
		openLocation(null);
	}

	/**
	 * Starts delivering fixes until closeLocation: the newest last known fix first, if any, then
	 * every fix of the GPS and network providers. A null option means the defaults.
	 */
	public void openLocation(LocOptionMDL op) {
		closeLocation();
		isOpen = true;
		Location last = null;
		boolean hasProvider = false;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER }) {
				if (!locationManager.getAllProviders().contains(provider))
					continue;
				hasProvider = true;
				locationManager.requestLocationUpdates(provider, 0, 0,
						locListener, Looper.getMainLooper());
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
			}
		} catch (SecurityException e) {
			postFail("没有定位权限");
			return;
		}
		if (!hasProvider)
			postFail("无法定位");
		else if (last != null)
			onFix(last);
	}

	/**
	 * Stops the fixes; later ones are dropped. Safe to call more than once.
	 */
	public void closeLocation() {
		session++;
		if (isOpen) {
			isOpen = false;
			locationManager.removeUpdates(locListener);
		}
	}

	private LocationListener locListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Looks up the fix's city, then hands the fix to the listener of that moment.
	 */
	private void onFix(final Location location) {
		final int fixSession = session;
		geocode(location.getLatitude(), location.getLongitude(),
				new GeocodeCallback() {

					@Override
					public void onGeocode(List<Address> addresses) {
						for (Address address : addresses) {
							String name = !TextUtils.isEmpty(address.getLocality()) ? address
									.getLocality() : address.getSubAdminArea();
							if (!TextUtils.isEmpty(name)) {
								city = name;
								break;
							}
						}
						deliver();
					}

					@Override
					public void onError(String errorMessage) {
						deliver();
					}

					private void deliver() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (fixSession != session || locationlistener == null)
									return;
								LocationMDL mdl = new LocationMDL();
								mdl.setLatitude(location.getLatitude());
								mdl.setLongitude(location.getLongitude());
								mdl.setCity(city);
								locationlistener.locationComplete(mdl);
							}
						});
					}
				});
	}

	private void postFail(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (locationlistener != null)
					locationlistener.locationFail(msg);
			}
		});
	}

	/**
	 * Distance in metres between two points (haversine on the WGS84 equator radius).
	 */
	public static double getDistance(double long1, double lat1, double long2,
			double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double sa2 = Math.sin(a / 2.0);
		double sb2 = Math.sin(b / 2.0);
		return 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
				* Math.cos(lat2) * sb2 * sb2));
	}

	/**
	 * 逆地理编码：names are the address lines, feature names and streets found near the point,
	 * nearest first. No name at all is reported as a failure. radius and latLonType are kept
	 * from the map SDK's query and not used by the platform geocoder.
	 */
	public void getRegeocodeAddress(double lat, double lon, float radius,
			String latLonType, final OnGeocodeSearchListener listener) {
		geocode(lat, lon, new GeocodeCallback() {

			@Override
			public void onGeocode(List<Address> addresses) {
				LinkedHashSet<String> names = new LinkedHashSet<String>();
				for (Address address : addresses) {
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						names.add(address.getAddressLine(i));
					}
					names.add(address.getFeatureName());
					names.add(address.getThoroughfare());
				}
				names.remove(null);
				names.remove("");
				final String[] result = names.toArray(new String[names.size()]);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (result.length > 0)
							listener.onRegeocodeSearched(result);
						else
							listener.onRegeocodeSearchedFail("未找到附近的地址");
					}
				});
			}

			@Override
			public void onError(final String errorMessage) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onRegeocodeSearchedFail(TextUtils
								.isEmpty(errorMessage) ? "地址解析失败" : errorMessage);
					}
				});
			}
		});
	}

	/**
	 * Geocoder's own listener exists from API 33 on; older systems answer on a worker thread.
	 */
	private interface GeocodeCallback {
		void onGeocode(List<Address> addresses);

		void onError(String errorMessage);
	}

	private void geocode(final double lat, final double lon,
			final GeocodeCallback callback) {
		if (!Geocoder.isPresent()) {
			callback.onError("地址解析不可用");
		} else if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocation(lat, lon, 5, new Geocoder.GeocodeListener() {

				@Override
				public void onGeocode(List<Address> addresses) {
					callback.onGeocode(addresses);
				}

				@Override
				public void onError(String errorMessage) {
					callback.onError(errorMessage);
				}
			});
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<Address> addresses = geocoder.getFromLocation(lat, lon, 5);
						callback.onGeocode(addresses != null ? addresses
								: new ArrayList<Address>());
					} catch (IOException e) {
						callback.onError(e.getMessage());
					}
				}
			}).start();
		}
	}
}
