/*
 * Tag record with an id and name from the server, plus a selected flag that only the client sets,
 * so a chooser can toggle tags in place.
 */
package com.qualaro.ivy.model;

/**
 * A movie tag; selected is client-side state.
 */
public class TagsCategory {
    private int id;
    private String tags_name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTags_name() {
        return tags_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
