// Stand-in for AMap's com.amap.api.navi.model.AMapNaviLocation: only used as a listener parameter type.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
