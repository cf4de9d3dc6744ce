package com.belrero.hubeigst.model;

/**
 * The WeChat account data of the user (from WeChat OAuth, not from the server).
 */
public class WechatMDL {
    private String unionid;
    private String headimgurl;
    private String nickname;

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }
}
