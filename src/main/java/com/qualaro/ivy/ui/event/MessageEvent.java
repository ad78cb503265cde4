/*
 * Carries values between fragments in one mutable object. A sender fills only the fields a given
 * message needs and posts the object, and a receiver such as HomeFragment.onUserEvent switches on
 * message and reads the other fields. No field is validated or given a default, so unset
 * references stay null and unset numbers stay zero. The fields cover upload and download data, a
 * video path, state, progress counters, a position, a music id, a nickname and a file name.
 */
package com.qualaro.ivy.ui.event;

import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.request.MovieUploadRequest;

/**
 * 用于fragment 之间传值
 */
public class MessageEvent {
    /**
     * Public and read directly by subscribers. HomeFragment skips an event whose message is null
     * or empty and acts on "login" and "exitUser".
     */
    public String message;

    public MovieUploadRequest getUpLoadData() {
        return upLoadData;
    }

    public void setUpLoadData(MovieUploadRequest upLoadData) {
        this.upLoadData = upLoadData;
    }

    /**
     * Holds upload data supplied by the sender, while downLoadData holds a MovieBean. Both are
     * returned exactly as stored.
     */
    private MovieUploadRequest upLoadData;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    private String videoPath;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state;

    public MovieBean getDownLoadData() {
        return downLoadData;
    }

    public void setDownLoadData(MovieBean downLoadData) {
        this.downLoadData = downLoadData;
    }

    private MovieBean downLoadData;

    /**
     * progressSize and progress are plain longs with no range or relation enforced between them,
     * so a receiver gets back whatever the sender stored.
     */
    public long getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(long progressSize) {
        this.progressSize = progressSize;
    }

    private long progressSize;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    private long progress;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Zero until set, which a receiver cannot tell apart from a real position of 0.
     */
    private int position;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    private String musicId;

    public MessageEvent() {
    }

    /**
     * Sets only message, so every other field keeps its default until its setter is called.
     */
    public MessageEvent(String message) {
        this.message = message;
    }
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public String getFileName() {
        return fileName;
    }

    private String fileName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
