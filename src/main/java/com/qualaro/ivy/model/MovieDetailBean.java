/*
 * Detail record of one movie: title, media, cover, place, the author's name, avatar and uid, an
 * is_media_star flag and the comment total. Only is_media_star and comments_total have setters, so
 * those two can be changed locally after an action. The author-follow state in star stays as
 * loaded.
 */
package com.qualaro.ivy.model;

/**
 * mediaDetail response; star is the author-follow state (-1 self, 0 no, 1 yes). Also an EventBus event.
 */
public class MovieDetailBean {
    private int star;
    private String title;
    private String media;
    private String cover;
    private String address;
    private String avatar;
    private String username;
    private long uid;
    private int is_media_star;
    private int comments_total;

    public int getStar() {
        return star;
    }

    public String getTitle() {
        return title;
    }

    public String getMedia() {
        return media;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public long getUid() {
        return uid;
    }

    public int getIs_media_star() {
        return is_media_star;
    }

    public void setIs_media_star(int is_media_star) {
        this.is_media_star = is_media_star;
    }

    public int getComments_total() {
        return comments_total;
    }

    public void setComments_total(int comments_total) {
        this.comments_total = comments_total;
    }
}
