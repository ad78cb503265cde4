package com.qualaro.ivy.model;

/**
 * A selectable profile background (getAllBg item).
 */
public class BackGroundAllBean {
    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
