/*
 * Process-wide static values shared between screens. They cover string names for stored settings
 * and SQL or version entries, album selection limits, the chosen price start and end points, and
 * flags for search mode, WeChat binding and the welcome screen. They also hold the home and
 * company map points. Every field is public, static and non-final, so any code can change it and
 * the change is seen everywhere until the process ends.
 */
package com.belrero.hubeigst.common;

import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.WechatMDL;

public class GlobalData {
	public static String File_ver = "File_ver";
	public static String File_ver_Version = "File_ver_Version";
	public static String SQL_RoadOld = "SQL_RoadOld";
	public static String SQL_RoadPoi = "SQL_RoadPoi";
	public static String SQL_DevicePoi = "SQL_DevicePoi";
	public static String SQL_Simplemaps = "SQL_Simplemaps";
	public static String SQL_Pricesimplemap = "SQL_Pricesimplemap";
	public static String SQL_SimpleMapRoadOld = "SQL_SimpleMapRoadOld";

	/**
	 * The album selection bounds are 1 and 6.
	 */
	public static int ALBUM_MAX_SELECTED = 6;
	public static int ALBUM_MIN_SELECTED = 1;

	public static String Price_StartPoiid = "";
	public static String Price_EndPoiid = "";
	public static String Name_Station_History = "price_history";

	public static String File_Common_Name = "File_Common_Name";
	public static String File_Login_Name = "File_Login_Name";
	public static String Login_Name = "Login_Name";
	public static String Login_Password = "Login_Password";
	public static String Login_Unionid = "Login_Unionid";

	// 第一次安装
	public static String Flag_FirstInstall = "Flag_FirstInstall";

	public static String Url_Advert_Pager = "Url_Advert_Pager";

	public static boolean isSearchHome = false;
	public static boolean isSearchCompany = false;

	/**
	 * Both points start as null, so readers must check for null before using them.
	 */
	public static MyMapPoiMDL Poi_Home_Address = null;
	public static MyMapPoiMDL Poi_Company_Address = null;

	// 微信APPId
	public static String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	public static String WEIXIN_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	
    public static WechatMDL myWechat = null;
    public static boolean isWechatBang = false; // 微信绑定
    
    public static boolean isWelcome = false;
}
