/*
 * Static helpers for UI code: a click throttle shared by all callers and a mapping from report
 * type codes to Chinese labels.
 */
package com.belrero.hubeigst.util;

public class CommonUtils {
	
	
	private static long lastClickTime;

	/**
	 *800毫秒内不能重复两次点击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// lastClickTime is shared across every caller. Clicks at 1000 then 1500 ms give 500, so
		// true is returned and lastClickTime stays at 1000; a third click at 1900 then gives 900
		// and passes.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static String getReportType(String type) {
		String strReportType = "拥堵";
		// type must be non-null, since equals is called on it; any code not listed keeps the
		// default 拥堵.
		if (type.equals("1015003")) {
			strReportType = "事故";
		}else if(type.equals("1015002"))
		{
			strReportType="施工";
		}else if(type.equals("1015004"))
		{
			strReportType="遗洒";
		}else if(type.equals("1015005"))
		{
			strReportType="积水";
		}else if(type.equals("1015006"))
		{
			strReportType="管制";
		}
		return strReportType;
	}

}
