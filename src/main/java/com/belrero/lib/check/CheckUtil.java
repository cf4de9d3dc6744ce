/*
 * matches requires the whole string to fit, so spaces or prefixes fail.
 */
package com.belrero.lib.check;

public class CheckUtil {

	// 手机号：11 位，以 13-19 开头
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
