/*
 * Read-only track record of id, name, link and length, all kept as strings as received, so
 * time_length needs parsing before any arithmetic.
 */
package com.qualaro.ivy.model;

/**
 * A music track of the getMusic lists.
 */
public class MusicBean {
    private String id;
    private String music_name;
    private String music_link;
    private String time_length;

    public String getId() {
        return id;
    }

    public String getMusic_name() {
        return music_name;
    }

    public String getMusic_link() {
        return music_link;
    }

    public String getTime_length() {
        return time_length;
    }
}
