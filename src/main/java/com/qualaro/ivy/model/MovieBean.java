/*
 * Deserialized movie record for list screens: ids, title, media and cover strings, length,
 * creation time, counts of comments, shares, stars and likes, and int flags for star and like
 * state, privacy and the homepage. The star and like counts, their flags and the homepage flag
 * have setters. A screen can therefore update an item in place after an action instead of
 * reloading it. toString prints the fields such updates touch.
 */
package com.qualaro.ivy.model;

import java.io.Serializable;

/**
 * A movie in the feed, user-movie and collection lists.
 */
public class MovieBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private long uid;
    private String title;
    private String media;
    private String cover;
    private String video_length;
    private String created_at;
    private int comments;
    private int share;
    private int star;
    private int like;
    /**
     * The is_ flags are ints as received, not booleans; each count and its flag have separate
     * setters, so a caller must change both together.
     */
    private int is_star;
    private int is_like;
    private int is_private;
    private int is_my_homepage;

    public int getId() {
        return id;
    }

    public long getUid() {
        return uid;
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

    public String getVideo_length() {
        return video_length;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getComments() {
        return comments;
    }

    public int getShare() {
        return share;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getIs_my_homepage() {
        return is_my_homepage;
    }

    public void setIs_my_homepage(int is_my_homepage) {
        this.is_my_homepage = is_my_homepage;
    }

    @Override
    public String toString() {
        return "MovieBean{id=" + id + ", uid=" + uid + ", title='" + title + "', media='" + media
                + "', star=" + star + ", like=" + like + ", is_star=" + is_star + ", is_like=" + is_like + "}";
    }
}
