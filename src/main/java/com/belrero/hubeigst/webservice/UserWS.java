/*
 * Holds the request paths of the user-account endpoints as public static strings, plus one static
 * builder per endpoint that turns typed arguments into an xUtils RequestParams body. Every builder
 * starts from getBaseParams(), inherited from BaseWS, and then adds its own form fields by name.
 * Callers pair a path field with its matching builder when they send a request. The path fields
 * are not final, so any code can reassign a path at run time.
 */
package com.belrero.hubeigst.webservice;

import com.lidroid.xutils.http.RequestParams;

public class UserWS extends BaseWS {
	// 注册
	public static String getRegister = "/user/register";
	// 用户登录
	public static String getLogin = "/user/userlogin";
	// 微信登录
	public static String loginWeChat = "/user/loginWeChat";
	// 关联微信
	public static String bindWeChat = "/user/bindWeChat";
	// 修改我的头像
	public static String modifyMyHeadImg = "/user/modifyMyHeadImg";
	// 新增路况事件
	public static String addMyTrafficReport = "/user/addMyTrafficReport";
	// 修改昵称
	public static String modifyUserInfo = "/user/modifyUserInfo";
	// 修改手机号
	public static String modifyUserPhone = "/user/modifyUserPhone";
	// 修改手机号时判断是否注册过
	public static String checkUserPhoneRegister = "/user/checkUserPhoneRegister";
	// 意见反馈上传
	public static String addMyAdvice = "/user/addMyAdvice";
	// 常见问题列表
	public static String getAdviceQuickList = "/user/getAdviceQuickList";
	// 获取我关注的道路
	public static String getMyRoad = "/user/getMyRoad";
	// 路况事件我举报的
	public static String getMyTrafficReport = "/user/getMyTrafficReport";
	// 关注道路
	public static String addMyRoad = "/user/addMyRoad";
	// 取消关注道路
	public static String removeMyRoad = "/user/removeMyRoad";
	// 关注摄像头
	public static String addMyCCTV = "/user/addMyCCTV";
	// 取消关注摄像头
	public static String removeMyCCTV = "/user/removeMyCCTV";
	// 获取我关注的摄像头
	public static String getMyCCTV = "/user/getMyCCTV";
	// 绑定ETC
	public static String bindETC = "/user/bindETC";
	// 解绑ETC
	public static String unbindETC = "/user/unbindETC";

	/**
	 * Register and login send the same three fields, ucode, password and deviceparams, so only the
	 * path the caller picks tells the two actions apart.
	 */
	public static RequestParams getRegisterParams(String ucode, String password, String deviceparams) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("password", password);
		params.addBodyParameter("deviceparams", deviceparams);
		return params;
	}

	public static RequestParams getLoginParams(String ucode, String password, String deviceparams) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("password", password);
		params.addBodyParameter("deviceparams", deviceparams);
		return params;
	}

	/**
	 * WeChat login sends unionid, headpic and nickname together with the account fields ucode,
	 * password and deviceparams in one body.
	 */
	public static RequestParams loginWeChatParams(String unionid, String headpic, String nickname, String ucode, String password,
			String deviceparams) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("headpic", headpic);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("password", password);
		params.addBodyParameter("deviceparams", deviceparams);
		return params;
	}

	public static RequestParams bindWeChatParams(String unionid, String userid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("userid", userid);
		return params;
	}

	/**
	 * The file argument is a String and is added with addBodyParameter as a plain text field, not
	 * as a file part, so the body carries exactly the text the caller passes.
	 */
	public static RequestParams modifyMyHeadImgParams(String userid, String file) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("file", file);
		return params;
	}

	/**
	 * Latitude and longitude travel as strings, so the caller fixes their formatting. The image
	 * again goes in as a text field named file, next to the event type, place and content.
	 */
	public static RequestParams addMyTrafficReportParams(String eventtype, String userid, String latitude, String longitude, String occplace,
			String file, String content) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("eventtype", eventtype);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("longitude", longitude);
		params.addBodyParameter("occplace", occplace);
		params.addBodyParameter("file", file);
		params.addBodyParameter("content", content);
		return params;
	}

	public static RequestParams modifyUserInfoParams(String nickname, String userid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("userid", userid);
		return params;
	}

	/**
	 * Pairs with the modifyUserPhone path, though the builder name carries an extra Info that the
	 * path does not.
	 */
	public static RequestParams modifyUserPhoneInfoParams(String userid, String phone) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("phone", phone);
		return params;
	}

	public static RequestParams checkUserPhoneRegisterInfoParams(String phone) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("phone", phone);
		return params;
	}

	/**
	 * The type value is passed through unchanged, both here and in getAdviceQuickListParams. Which
	 * values are allowed is decided by the callers.
	 */
	public static RequestParams addMyAdviceParams(String userid, String advice, String phone, String type) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("advice", advice);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", type);
		return params;
	}

	public static RequestParams getAdviceQuickListParams(String type) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("type", type);
		return params;
	}

	public static RequestParams getMyRoadParams(String userid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("userid", userid);
		return params;
	}

	/**
	 * The paging arguments index and size are sent as strings exactly as given, alongside the
	 * userid.
	 */
	public static RequestParams getMyTrafficReportParams(String index, String size, String userid) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("index", index);
		params.addBodyParameter("size", size);
		params.addBodyParameter("userid", userid);
		return params;
	}
	/**
	 * Adding and removing a followed road send identical bodies, userid and roadoldid, so only the
	 * path distinguishes the two actions.
	 */
	public static RequestParams addMyRoadParams(String userID, String roadoldid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid",userID);
		baseParams.addBodyParameter("roadoldid",roadoldid);
		return baseParams;
	}
	public static RequestParams removeMyRoadParams(String userID, String roadoldid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid",userID);
		baseParams.addBodyParameter("roadoldid",roadoldid);
		return baseParams;
	}
	/**
	 * The deviceid argument is sent under the key cctvid. removeMyCCTVParams uses the same
	 * mapping, so both must change together if the key changes.
	 */
	public static RequestParams addMyCCTVParams(String userID, String deviceid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid", userID);
		baseParams.addBodyParameter("cctvid", deviceid);
		return baseParams;
	}
	public static RequestParams removeMyCCTVParams(String userid, String deviceid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid", userid);
		baseParams.addBodyParameter("cctvid", deviceid);
		return baseParams;
	}
	
	public static RequestParams getMyCCTVParams(String userid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid", userid);
		return baseParams;
	}
	/**
	 * Binding sends custno and hphm with the userid, while unbindETCParams sends only the userid.
	 */
	public static RequestParams bindETCParams(String userid, String custno, String hphm) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid", userid);
		baseParams.addBodyParameter("custno", custno);
		baseParams.addBodyParameter("hphm", hphm);
		return baseParams;
	}
	public static RequestParams unbindETCParams(String userid) {
		RequestParams baseParams = getBaseParams();
		baseParams.addBodyParameter("userid", userid);
		return baseParams;
	}
}
