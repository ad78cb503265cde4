/*
 * One person record shared by several list screens: ids, display name, mobile, avatar and an int
 * status. name, mobile and status have setters, so callers can change them in place after loading.
 * The ids and the avatar stay as received.
 */
package com.qualaro.ivy.model;

/**
 * A person in the contacts, follow/fans, relatives, relative-application and search lists.
 */
public class FriendBean {
    private int id;
    private long uid;
    private long apply_uid;
    private String name;
    private String mobile;
    private String avatar;
    private int status;

    public int getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public long getApply_uid() {
        return apply_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
