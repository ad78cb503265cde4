/*
 * Wraps one MediaMetadataRetriever per video path. The constructor opens the source,
 * getVideoLength reads the duration key, and release frees the retriever and nulls it, so any
 * later read falls back to "0".
 */
package com.qualaro.ivy.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads a video's metadata; a missing or unreadable file gives length "0".
 */
public class ExtractVideoInfoUtil {
    private MediaMetadataRetriever mRetriever;

    public ExtractVideoInfoUtil(String videoPath) {
        mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            KLog.e("ExtractVideoInfoUtil", "setDataSource " + videoPath + ": " + e.getMessage());
            // A failed setDataSource releases at once, so mRetriever is null and getVideoLength
            // returns "0" instead of querying a retriever that has no source.
            release();
        }
    }

    /**
     * Duration in milliseconds, as text.
     */
    public String getVideoLength() {
        String length = null;
        if (mRetriever != null) {
            length = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        // Only an all-digit value passes. For example, null, "" or "12.5" each give "0", while
        // "15320" is returned as is.
        return length == null || !length.matches("\\d+") ? "0" : length;
    }

    public void release() {
        if (mRetriever != null) {
            try {
                mRetriever.release();
            } catch (Exception e) {
                KLog.e("ExtractVideoInfoUtil", e.toString());
            }
            mRetriever = null;
        }
    }
}
