/*
 * One request object serves several account forms. mobile, password and smscode have setters for
 * the phone flows, while the third-party profile fields have getters only. Fields that a flow does
 * not use stay null, or 0 for sex.
 */
package com.qualaro.ivy.model.request;

/**
 * Login / register / password-reset form (plus WeChat profile fields).
 */
public class UserRequest {
    private String mobile;
    private String password;
    private String smscode;
    /**
     * openid through city carry the profile a third-party login returns; this class has no setter
     * for any of them.
     */
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String language;
    private String country;
    private String province;
    private String city;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
