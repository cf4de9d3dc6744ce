// Stand-in for AMap's com.amap.api.maps.AMapException (the AMap SDK is not on Maven Central).
package com.amap.api.maps;

public class AMapException extends Exception {

	public String getErrorMessage() {
		return getMessage();
	}
}
