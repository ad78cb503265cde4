/*
 * Mutable form filled field by field before a movie upload: title, tags and location strings, the
 * owner and privates ints, the media string and an int length. It has only the default
 * constructor, so any int left unset is sent as 0 and any string left unset as null.
 */
package com.qualaro.ivy.model.request;

/**
 * Upload form of a movie; media holds the cover image URL, length the duration in seconds.
 */
public class MovieUploadRequest {
    private String title;
    private String tags;
    private String location;
    private int owner;
    private int privates;
    private String media;
    /**
     * Whole seconds in an int; for a clip of 90500 ms, dividing by 1000 gives 90.
     */
    private int length;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getPrivates() {
        return privates;
    }

    public void setPrivates(int privates) {
        this.privates = privates;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
