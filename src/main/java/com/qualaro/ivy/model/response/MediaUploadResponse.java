package com.qualaro.ivy.model.response;

/**
 * mediaUpload response: the id of the created media.
 */
public class MediaUploadResponse {
    private int media_id;

    public int getMedia_id() {
        return media_id;
    }
}
