/*
 * Deserialized user profile: ids, name, avatar, sex, mobile, a nested background image, counts of
 * praise, follows, fans, collections and friends, a role code and two relation flags. Only
 * is_author_star and is_friend have setters. A screen can therefore show a follow or friend change
 * locally, while every other field stays as loaded.
 */
package com.qualaro.ivy.model;

/**
 * A user profile (userHomePage / getUserInfo response); background must be present.
 */
public class UserBean {
    private long id;
    private long uid;
    private String name;
    private String avatar;
    private int sex;
    private String mobile;
    private BackgroundBean background;
    private int praise;
    private int follow_count;
    private int fans_count;
    private int collection;
    private int friend_num;
    /**
     * role and sex are int codes kept as received.
     */
    private int role;
    private int is_author_star;
    private int is_friend;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    public int getPraise() {
        return praise;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getCollection() {
        return collection;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public int getRole() {
        return role;
    }

    public int getIs_author_star() {
        return is_author_star;
    }

    public void setIs_author_star(int is_author_star) {
        this.is_author_star = is_author_star;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    /**
     * Profile background image; also the updateAvatar response.
     */
    public static class BackgroundBean {
        /**
         * The class holds a single image string; sharing it lets the avatar-update response be
         * parsed with the same class.
         */
        private String img;

        public String getImg() {
            return img;
        }
    }
}
