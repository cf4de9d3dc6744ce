/*
 * Rounds half-up in decimal; BigDecimal.valueOf reads the double's shortest text, so 12.345 rounds
 * up.
 */
package com.belrero.lib.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

	// 四舍五入保留 scale 位小数，如 round(12.345, 2) = 12.35
	public static double round(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
