package com.qualaro.ivy.model;

/**
 * An entry of a user's activity list, with the movie it refers to.
 */
public class UserDynamicBean {
    private long uid;
    private long media_id;
    private String username;
    private String content;
    private String avatar;
    private MediaInfoBean mediaInfo;

    public long getUid() {
        return uid;
    }

    public long getMedia_id() {
        return media_id;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public MediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    /**
     * The movie an activity entry refers to.
     */
    public static class MediaInfoBean {
        private String title;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }
}
