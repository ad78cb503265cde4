/*
 * Mutable record for one transfer row: a name and file path, the transfer kind in state, a Bitmap
 * image and a downLoadImage string, bytes done in loadSize against the total in loadSizeLength,
 * and an error flag. Every field has a setter. A single instance can therefore be updated as the
 * transfer advances, and the list redraws from it.
 */
package com.qualaro.ivy.model;

import android.graphics.Bitmap;

/**
 * A running upload (state 0) or download (state 1) shown in the progress list; client-only.
 */
public class ProgressBean {
    private String name;
    private String path;
    private int state;
    private Bitmap image;
    private String downLoadImage;
    /**
     * Progress is loadSize out of loadSizeLength; for example, 512000 of 2048000 bytes is 25
     * percent. A total of 0 must be checked before dividing.
     */
    private long loadSize;
    private long loadSizeLength;
    private boolean err;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getDownLoadImage() {
        return downLoadImage;
    }

    public void setDownLoadImage(String downLoadImage) {
        this.downLoadImage = downLoadImage;
    }

    public long getLoadSize() {
        return loadSize;
    }

    public void setLoadSize(long loadSize) {
        this.loadSize = loadSize;
    }

    public long getLoadSizeLength() {
        return loadSizeLength;
    }

    public void setLoadSizeLength(long loadSizeLength) {
        this.loadSizeLength = loadSizeLength;
    }

    public boolean isErr() {
        return err;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    @Override
    public String toString() {
        return "ProgressBean{name='" + name + "', path='" + path + "', state=" + state + ", loadSize=" + loadSize
                + ", loadSizeLength=" + loadSizeLength + ", err=" + err + "}";
    }
}
