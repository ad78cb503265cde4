/*
 * Deserialized comment or reply with its author, text, creation time and reply count. It is
 * Serializable, so whole instances can be written out and read back.
 */
package com.qualaro.ivy.model;

import java.io.Serializable;

/**
 * A comment or a reply on a movie; uid 0 means an unknown user.
 */
public class CommentContentBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private long uid;
    private String avatar;
    private String username;
    private String content;
    private String created_at;
    private int replay_count;

    public int getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getReplay_count() {
        return replay_count;
    }
}
