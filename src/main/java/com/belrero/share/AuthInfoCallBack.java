package com.belrero.share;

/**
 * 授权接口回调，负责监控授权的信息
 */
public interface AuthInfoCallBack {

    /**
     * 获取用户授权的信息
     * @param data
     */
    void doGetAuthInfo(String data);

    /**
     * 当用户授权有错误的时候提示错误信息
     * @param error
     */
    void doErrorMessageInfo(String error);

    /**
     * 授权成功回调
     */
    void doGetAuthUserMdl(AuthUserMDL authUserMDL);

    /**
     * 获取用户的ID
     * @param ID
     */
    void doGetUserID(String ID);

}
