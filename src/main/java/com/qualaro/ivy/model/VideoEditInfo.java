package com.qualaro.ivy.model;

/**
 * A frame extracted from a video for the edit timeline: thumbnail file path and its time in ms.
 */
public class VideoEditInfo {
    public String path;
    public long time;
}
