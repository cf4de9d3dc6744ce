/*
 * Shows service locations by name and, when both the place's coordinates and the user's location
 * are known, the straight-line distance to it in kilometres. getView fills a recycled or newly
 * inflated row. distance turns two degree-based coordinate pairs into a great-circle distance with
 * the haversine formula and formats it as text.
 */
package com.belrero.hubeigst.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.ServiceMDL;
import com.belrero.locmap.model.LocationMDL;

import java.text.DecimalFormat;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

	private List<ServiceMDL> serviceMDLList;
	private LocationMDL locationMDL;

	public ServiceAdapter(List<ServiceMDL> serviceMDLList,
                          LocationMDL locationMDL) {
		this.serviceMDLList = serviceMDLList;
		this.locationMDL = locationMDL;
	}

	@Override
	public int getCount() {
		return serviceMDLList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceMDLList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(CurrApplication.getInstance()).inflate(
					R.layout.view_item_etc, null);
			holder = new ViewHolder();
			
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceMDL serviceMDL = serviceMDLList.get(position);
		// The address view is hidden on every bind but keeps its space, because it is INVISIBLE
		// rather than GONE.
		holder.tvAddress.setVisibility(View.INVISIBLE);
		holder.tvName.setText(serviceMDL.name);
		// The coordinates are strings. Empty ones hide the distance, but a non-empty value that is
		// not numeric makes Double.parseDouble throw NumberFormatException.
		if (!TextUtils.isEmpty(serviceMDLList.get(position).latitude)
				&& !TextUtils.isEmpty(serviceMDLList.get(position).longitude)) {
			if (locationMDL != null) {
				holder.tvDistance.setVisibility(View.VISIBLE);
				// Arguments go longitude then latitude for both points, the service first and then
				// the user, matching the signature of distance.
				String dis = distance(
						Double.parseDouble(serviceMDLList.get(position).longitude),
						Double.parseDouble(serviceMDLList.get(position).latitude),
						locationMDL.getLongitude(), locationMDL.getLatitude());
				holder.tvDistance.setText(dis +"km");
			}else {
				holder.tvDistance.setVisibility(View.GONE);
			}
		} else {
			holder.tvDistance.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 计算两点经纬度间的距离，单位为千米
	 * 
	 * @param long1
	 * @param lat1
	 * @param long2
	 * @param lat2
	 * @return
	 */
	public String distance(double long1, double lat1, double long2, double lat2) {
		double a, b, R;
		// The radius is in metres, so d comes out in metres and is divided by 1000 when formatted.
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		// Haversine: d = 2R·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlong/2))). Example:
		// two points one degree of latitude apart on the same meridian give a ≈ 0.017453 and b =
		// 0, so d = R·a ≈ 111319 m.
		d = 2
				* R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
						* sb2 * sb2));
		// The pattern forces at least one integer digit and exactly two decimals, so the example
		// above returns "111.32". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(d / 1000);
	}

	class ViewHolder {
		TextView tvDistance;
		TextView tvAddress;
		TextView tvName;
	}

}
