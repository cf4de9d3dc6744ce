/*
 * Carries a signed-in user's platform name, ID, nickname, avatar URL and gender as public string
 * fields. ShareHelper's listener fills one after each completed platform action and hands it to
 * AuthInfoCallBack.
 */
package com.belrero.share;

import java.io.Serializable;

/**
 * 授权成功返回的数据实体
 */
public class AuthUserMDL implements Serializable {

    public String platformName;//平台名称

    public String uid;//用户ID

    public String nickName;//用户名称

    public String userPhotoUrl;//用户头像

    public String gender ;//性别

    @Override
    public String toString() {
        return "AuthUserMDL{" +
                "platformName='" + platformName + '\'' +
                ", uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userPhotoUrl='" + userPhotoUrl + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
