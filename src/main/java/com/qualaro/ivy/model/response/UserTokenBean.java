package com.qualaro.ivy.model.response;

/**
 * Login / register result: session ticket, user id and the saved tags (empty = none chosen).
 */
public class UserTokenBean {
    private String ticket;
    private long uid;
    private String tags;

    public String getTicket() {
        return ticket;
    }

    public long getUid() {
        return uid;
    }

    public String getTags() {
        return tags;
    }
}
