// Stand-in for AMap's com.amap.api.navi.AMapNaviListener: the navigation callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {

	void onTrafficStatusUpdate();

	void onStartNavi(int type);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	@Deprecated
	void onNaviInfoUpdated(AMapNaviInfo info);

	void onNaviInfoUpdate(NaviInfo info);

	void onLocationChange(AMapNaviLocation location);

	void onInitNaviSuccess();

	void onInitNaviFailure();

	void onGpsOpenStatus(boolean enabled);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorInfo);

	void onArrivedWayPoint(int index);

	void onArriveDestination();
}
