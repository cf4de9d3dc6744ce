/*
 * Holds the account fields as text. Only phone, nickname and custno have setters, so those can be
 * changed in place, while userid, headpic, unionid and pushid stay as they were received.
 */
package com.belrero.hubeigst.model;

/**
 * The logged-in user, as the login, register and WeChat login calls answer it in data.
 */
public class UserMDL {
    private String userid;
    private String phone;
    private String nickname;
    private String headpic;
    private String unionid;
    private String custno;
    private String pushid;

    public String getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getCustno() {
        return custno;
    }

    /**
     * Unlike userid, which has only a getter, custno can be set locally.
     */
    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getPushid() {
        return pushid;
    }
}
