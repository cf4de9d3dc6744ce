// Stand-in for AMap's com.amap.api.navi.model.AMapNaviInfo: only used as a listener parameter type.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
