package com.belrero.lib.data;

public class Constant {

	public static final String CODE_UTF_8 = "UTF-8";
	public static final int CONN_TIMEOUT = 5000;

	/** 正式版标识 true-> 正式, false->测试 */
	public static boolean isFormal = true;
	/**日志开关，true-> 可输入日志，false -> 不可输入日志*/
	public static boolean isDebug = true;
	

	/** 正式环境服务地址 */
	public static String IP_FORMAL = "";
	/** 测试环境服务地址 */
	public static String IP_TEST = "";
	
	/**
	 * Set once when the class loads; later changes to isFormal or the addresses leave it
	 * unchanged.
	 */
	public final static String BASE_URL = isFormal ? IP_FORMAL : IP_TEST;

}
