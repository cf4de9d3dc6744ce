/*
 * Formats a stake number value as display text. Values containing a K in either case come back
 * upper-cased unchanged; others get their fractional part padded to three digits and the dot
 * turned into a plus. If the formatting throws, the plain string form is returned.
 */
package com.belrero.gstbaselib.util;

public class CommomUtils {
	/**
	 * 含K的桩号直接转大写返回；否则把小数部分补足三位，并把"."替换为"+"
	 */
	public static String Convert2Miles(Object objStakeno)
	{
		String result;
		try
		{
			if(objStakeno.toString().contains("k") || objStakeno.toString().contains("K")){
				return objStakeno.toString().toUpperCase();
			}
			// Example: 12.5 pads to 12.500, then becomes 12+500, and 12 becomes 12+000. Fractions
			// longer than three digits are kept whole.
			String stakeno = objStakeno.toString().contains(".") ? objStakeno.toString() : objStakeno + ".";
			int index = stakeno.indexOf(".");
			String b = stakeno.substring(index + 1);
			while(b.length() < 3)
				b = b + "0";
	        String a= stakeno.substring(0,index + 1);
	        String newstring=a+b;
	        // The regex replaces every dot, so an input such as 1.2.3 gives the fraction 2.3,
	        // already three characters long, and the result is 1+2+3.
	        return newstring.toUpperCase().replaceAll("\\.", "\\+");
		}catch (Exception e) {
			result = objStakeno.toString();
		}
		return  result;
	}
}
