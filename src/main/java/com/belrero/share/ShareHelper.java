/*
 * Wraps ShareSDK for sharing to QQ, Qzone, Sina and Tencent Weibo, WeChat, WeChat Moments and SMS,
 * and for QQ, WeChat and Sina sign-in; one QQ text share uses a direct intent instead. getInstance
 * builds one shared instance whose constructor initializes the SDK. Each SDK share fills a
 * platform-specific ShareParams, looks up the Platform by name, attaches the single listener field
 * and calls share, while sign-in attaches the same listener and authorizes or requests the user.
 * Completions and errors reach the one AuthInfoCallBack field when it is set, and it must be set
 * before loginByQQ or loginByWeiX. judgeEmpty checks parameter counts and emptiness and toasts on
 * failure.
 */
package com.belrero.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.List;

/**
 * 分享的工具类
 * 根据不同的呢个分享的平台进行相应的分享
 */
public class ShareHelper {


    /**
     * Set only by getInstance, on its first call; being public and non-final, other code can read
     * or replace it.
     */
    public static ShareHelper shareHelper = null;

    /**
     * Private so instances come only from getInstance, which ties SDK initialization to the first
     * instance's creation.
     */
    private ShareHelper(Context context, String appKey) {

        //注册ShareSDK
        ShareSDK.initSDK(context, appKey);
    }

    /**
     * 获取类的实例
     *
     * @param context 上下文对象
     * @param appKey  产生的appkey
     * @return shareHelper 返回该类的对象
     */
    public synchronized static ShareHelper getInstance(Context context, String appKey) {

        // Synchronization keeps two threads from both seeing null and creating two instances; once
        // set, the context and appKey of later calls are ignored.
        if (shareHelper == null) shareHelper = new ShareHelper(context, appKey);
        return shareHelper;
    }

    /**
     * Sends plain text straight to the QQ app with an explicit SEND intent aimed at its
     * JumpActivity, bypassing ShareSDK, so the shared listener and callback hear nothing of this
     * share.
     */
    public void shareByQQ(Context context,String content){
        // Without the QQ package installed the explicit intent would have no target, so a toast is
        // shown instead.
        if(isAvilible(context,"com.tencent.mobileqq")){
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT",content);
            context.startActivity(intent);
        }else{
            errorToast(context,"请安装QQ客户端");
        }

    }

    /**
     * 分享到手机QQ
     *
     * @param context
     * @param title 标题,该参数为必须
     * @param titleUrl 标题的URL,该参数为必须
     * @param content 内容,该参数为必须
     * @param imageUrl 图片的网络url,该参数为必须
     */
    public void shareByQQ(Context context, String title, String titleUrl, String content, String imageUrl) {

        // Four values send judgeEmpty down its every-value-must-be-non-empty branch, e.g. an empty
        // titleUrl stops the share with a toast and logs index 1.
        if (judgeEmpty(context, title, titleUrl, content, imageUrl)) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl);
            sp.setText(content);
            sp.setImageUrl(imageUrl);
            Platform qzone = ShareSDK.getPlatform(QQ.NAME);
            qzone.setPlatformActionListener(listener);
            qzone.share(sp);
        }
    }

    /**
     * Nothing is validated: empty content falls back to the title and an empty imageUrl is simply
     * not set, so a title-only Qzone post still goes to the SDK.
     */
    public void shareByQQZone(Context context,String title,String titleUrl,String content,String imageUrl,String site,String siteUrl){

        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        if(!TextUtils.isEmpty(content)) sp.setText(content); else sp.setText(title);
        if(!TextUtils.isEmpty(imageUrl)) sp.setImageUrl(imageUrl) ;
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);
    }

    /**
     * 分享到新浪微博
     *
     * @param context
     * @param content 内容
     */
    public void shareBySinaWeib(Context context, String content) {

        // Only the text is set and nothing is checked, so empty content is passed to the SDK as
        // is.
        cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
        sp.setText(content);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    /**
     * Same as the text-only version plus a network image URL; neither value is checked.
     */
    public void shareBySinaWeib(Context context, String content, String imageUrl) {

        cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
        sp.setText(content);
        sp.setImageUrl(imageUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    /**
     * @param context
     * @param content 分享内容
     */
    public void shareByTencentWeib(Context context, String content) {

        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.setText(content);
        Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    /**
     * Unlike the text-only version, the image is given as a local file path through setImagePath,
     * not as a URL.
     */
    public void shareByTencentWeib(Context context, String content, String imagePath) {

        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.setText(content);
        sp.setImagePath(imagePath);
        Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);
    }

    /**
     * 分享到微信好友
     *
     * @param context
     * @param content 分享的内容
     */
    public void shareByWeChat(Context context, String content) {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        // Share type 1 with text only and no validation; empty content still goes to the SDK.
        sp.setShareType(1);
        sp.setText(content);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(listener);
        weChat.share(sp);
    }

    /**
     * 分享到微信好友
     *
     * @param context
     * @param title   标题
     * @param content 分享内容
     */
    public void shareByWeChat(Context context, String title, String content) {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        // Same share type 1 as the content-only overload, with a title added.
        sp.setShareType(1);
        sp.setTitle(title);
        sp.setText(content);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(listener);
        weChat.share(sp);
    }

    /**
     * 分享到微信好友
     *
     * @param context
     * @param content  分享内容
     * @param imageUrl 图片的地址
     * @param isLocal  是否是本地路径
     */
    public void shareByWeChat(Context context, String content, String imageUrl, boolean isLocal) {

        // With exactly two values judgeEmpty returns true without looking at them, so this check
        // lets empty content or an empty imageUrl through.
        if (judgeEmpty(context, content, imageUrl)) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(2);
            sp.setText(content);
            // isLocal decides whether imageUrl is read as a device file path or a network URL; the
            // same switch appears in every image-taking WeChat and Moments method.
            if (isLocal) sp.setImagePath(imageUrl);
            else sp.setImageUrl(imageUrl);
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            weChat.setPlatformActionListener(listener);
            weChat.share(sp);
        }

    }

    /**
     * 分享到微信朋友
     *
     * @param title    标题
     * @param content  内容
     * @param webUrl   网页的url也就分享的URL
     * @param imageUrl 图片的路径
     * @param isLocal  判断要分享的图片是否是本地图片
     */
    public void shareByWeChat(Context context, String title, String content, String webUrl, String imageUrl, boolean isLocal) {

        // Title, webUrl and imageUrl are required but content is not: empty content falls back to
        // the title, e.g. title "News" with content "" shares the text "News".
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(imageUrl)) {

            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(4);
            if (TextUtils.isEmpty(content)) sp.setText(title);
            else sp.setText(content);
            sp.setTitle(title);
            if (isLocal) sp.setImagePath(imageUrl);
            else sp.setImageUrl(imageUrl);
            sp.setUrl(webUrl);
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            weChat.setPlatformActionListener(listener);
            weChat.share(sp);
        } else {
            // Called only for its toast and log, its result ignored; it reports the first empty
            // value in the order title, content, webUrl, imageUrl, so an empty content can be
            // named even when a required field caused the failure.
            judgeEmpty(context, title, content, webUrl, imageUrl);
        }
    }

    /**
     * 分享到朋友圈
     *
     * @param context
     * @param content  内容
     * @param imageUrl 图片的地址
     * @param isLocal  是否是本地图片
     */
    public void shareByWeChatMoment(Context context, String content, String imageUrl, boolean isLocal) {

        // Unlike the six-argument Moments overload, nothing is validated here, so empty content or
        // image values reach the SDK.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(2);
        sp.setText(content);
        if (isLocal) sp.setImagePath(imageUrl);
        else sp.setImageUrl(imageUrl);
        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        weChatMoments.setPlatformActionListener(listener);
        weChatMoments.share(sp);
    }

    /**
     * 分享到微信朋友圈,分享的是网页<br/>
     * 标题、网页路径和图片不能为空,内容为空时使用标题 <br/>
     *
     * @param context
     * @param title    标题
     * @param webUrl   网页的路径也就是分享的url
     * @param content  分享的内容
     * @param imageUrl 图片的地址
     * @param isLocal  是否是本地图片
     */
    public void shareByWeChatMoment(Context context, String title, String webUrl, String content, String imageUrl, boolean isLocal) {

        // Same rule as the web-page WeChat share: title, webUrl and imageUrl must be non-empty,
        // and content falls back to the title.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(imageUrl)) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            if (!TextUtils.isEmpty(content)) sp.setText(content);
            else sp.setText(title);
            sp.setTitle(title);
            sp.setUrl(webUrl);
            if (isLocal) sp.setImagePath(imageUrl);
            else sp.setImageUrl(imageUrl);
            Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            weChatMoments.setPlatformActionListener(listener);
            weChatMoments.share(sp);
        } else {

            // Only for its toast and log; the order here is title, webUrl, content, imageUrl, so a
            // logged index 2 means content.
            judgeEmpty(context, title, webUrl, content, imageUrl);
        }
    }

    /**
     * 分享到微信朋友圈
     *
     * @param context
     * @param title   分享标题
     * @param content 分享内容
     */
    public void shareByWeChatMoment(Context context, String title, String content) {

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        // Share type 1 with title and text and no checks, mirroring the two-text WeChat friend
        // share.
        sp.setShareType(1);
        sp.setTitle(title);
        sp.setText(content);
        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        weChatMoments.setPlatformActionListener(listener);
        weChatMoments.share(sp);
    }

    /**
     * 分享到短信<p/></br>
     * 通过短信分享<br/>
     *
     * @param context
     * @param content 分享内容
     */
    public void shareBySMS(Context context, String content) {

        // Only empty or null content is rejected, with a generic failure toast.
        if (!TextUtils.isEmpty(content)) {

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(content);
            // The SMS platform is looked up by the literal name "ShortMessage" through the
            // context-taking getPlatform overload, not by a NAME constant as elsewhere.
            Platform circle = ShareSDK.getPlatform(context, "ShortMessage");
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {

            errorToast(context, "分享失败");
        }
    }

    /**
     * Starts Sina authorization; the outcome arrives only through the shared listener, so success
     * fills an AuthUserMDL for the callback and a cancel is only printed.
     */
    public void loginBySina(){

        Platform weibo = ShareSDK.getPlatform( SinaWeibo.NAME);
        weibo.SSOSetting(false);// 设置false，表示使用SSO授权方式
        weibo.setPlatformActionListener(listener);
        weibo.authorize();
    }

    /**
     * Delegates to authorize, so authInfoCallBack must already be set.
     */
    public void loginByQQ(Context context){

        Platform qq = ShareSDK.getPlatform (QQ.NAME);
        authorize(context, qq);
    }

    /**
     * Clears the stored QQ account through removeAuthorize; nothing happens when no valid
     * authorization exists.
     */
    public void logoutByQQ(){

        Platform qq = ShareSDK.getPlatform (QQ.NAME);
        removeAuthorize(qq);
    }

    public void loginByWeiX(Context context){

        Platform wechat = ShareSDK.getPlatform (Wechat.NAME);
        authorize(context,wechat);
    }

    public void logoutByWeiX(){

        Platform weChat = ShareSDK.getPlatform (Wechat.NAME);
        removeAuthorize(weChat);
    }


    public void logoutBySina(){

        Platform weibo =  ShareSDK.getPlatform(SinaWeibo.NAME);
        removeAuthorize(weibo);
    }

    public void removeAuthorize(Platform platform){
        // Only a platform with valid stored authorization is cleared, so a second logout in a row
        // does nothing.
        if(platform.isValid()){
            platform.removeAccount(true);
        }
    }

    /**
     * authInfoCallBack must be set first, because this method calls it without a null check.
     */
    private void authorize(Context context,Platform platform) {
        // Prints the platform's authorization state to standard output.
        System.out.println(platform.isValid());

        // An already authorized platform with a stored user ID reports it at once, so a caller may
        // receive doGetUserID twice: here and again from onComplete after showUser.
        if(platform.isValid()) {
            String userId = platform.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {

                authInfoCallBack.doGetUserID(userId);
            }
        }

        // These steps run even when already authorized: showUser(null) requests the current user,
        // and its success goes through onComplete, which fills the full AuthUserMDL.
        platform.setPlatformActionListener(listener);
        platform.SSOSetting(false);
        platform.showUser(null);
    }


    /**
     * 回调监听
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        // One listener serves every share and login, so onComplete builds an AuthUserMDL and fires
        // all three callbacks, when a callback is set, even after a plain share.
        @Override

        public void onComplete(Platform platformName, int accountOrSSID, HashMap<String, Object> stringObjectHashMap) {
            // Every model field is read from the platform's stored account database rather than
            // from the result map argument.
            AuthUserMDL authUserMDL = new AuthUserMDL();
            authUserMDL.platformName = platformName.getName();
            authUserMDL.uid = platformName.getDb().getUserId();
            authUserMDL.gender = platformName.getDb().getUserGender();
            authUserMDL.userPhotoUrl = platformName.getDb().getUserIcon();
            authUserMDL.nickName = platformName.getDb().getUserName();

            // Callbacks fire in a fixed order: the model, then the user ID, then the exported
            // database string.
            if (authInfoCallBack != null) {
                authInfoCallBack.doGetAuthUserMdl(authUserMDL);
                authInfoCallBack.doGetUserID(platformName.getDb().getUserId());
                authInfoCallBack.doGetAuthInfo(platformName.getDb().exportData());
            }

            // Prints the model after every completed action, whether or not a callback is set.
            System.out.println("++++++" + authUserMDL.toString());
        }

        @Override
        public void onError(Platform platformName, int accountOrSSID, Throwable throwable) {
            // getMessage() may be null and is passed on unchanged, when a callback is set.
            if (authInfoCallBack != null)
                authInfoCallBack.doErrorMessageInfo(throwable.getMessage());
            System.out.println("++++++" + throwable.getMessage());
        }

        // Cancels are only printed; AuthInfoCallBack has no cancel method, so a caller waiting on
        // a login or share hears nothing.
        @Override
        public void onCancel(Platform platform, int i) {
            System.out.println("++++onCancel");
        }
    };

    /**
     * Fetches every installed package's info and compares names case-insensitively, returning at
     * the first match; an empty list gives false.
     */
    public boolean isAvilible(Context context, String packageName){

        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for ( int i = 0; i < pinfo.size(); i++ ){
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;


    }

    /**
     * 回调接口
     * 负责监听授权返回的信息
     */
    public AuthInfoCallBack authInfoCallBack;

    /**
     * Replaces the single callback shared by every share and login on the singleton, so the last
     * caller to set it receives all results.
     */
    public void setAuthInfoCallBack(AuthInfoCallBack authInfoCallBack) {
        this.authInfoCallBack = authInfoCallBack;
    }

    //错误信息的提示 toast
    private void errorToast(Context context, String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    //分享网页的参数个数
    private static final int SHARE_WEB_MIN_LEN = 4;
    //分享图文的参数个数
    private static final int SHARE_IMAGE_MIN_LEN = 2;

    //判断分享 参数的正确性
    private boolean judgeEmpty(Context context, String... values) {
        // Branches on how many values were passed: four or more are each checked, none or one
        // fail, exactly two pass unchecked and exactly three fail.
        boolean flag = false;
        int index = 0;

        // Stops at the first empty value and logs its zero-based position, e.g. ("a", "b", "",
        // "d") sets flag true at indexes 0 and 1, then logs index 2 and returns false.
        if (values.length >= SHARE_WEB_MIN_LEN) {
            for (int i = 0; i < values.length; i++) {

                if (TextUtils.isEmpty(values[i])) {
                    index = i;
                    flag = false;
                    errorToast(context, "分享失败");
                    Log.e("ShareHelper", "分享失败,分享内容的第" + index + "参数为空");
                    break;
                } else {
                    index = i;
                    flag = true;
                }
            }
        } else if (values.length < SHARE_IMAGE_MIN_LEN) {
            flag = false;
            errorToast(context, "分享失败");
            Log.e("ShareHelper", "分享图文失败,参数有误");
        } else {
            // Reached only with two or three values: two return true without any emptiness check,
            // while three fail with the web-page error log.
            if (values.length == SHARE_IMAGE_MIN_LEN) {
                flag = true;
            } else {
                flag = false;
                errorToast(context, "分享失败");
                Log.e("ShareHelper", "分享网页失败,参数有误");
            }

        }

        return flag;
    }


}
