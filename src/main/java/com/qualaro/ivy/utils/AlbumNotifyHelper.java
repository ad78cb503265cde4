/*
 * Static helpers that add, remove or rescan a video file's entry in the system media store. Insert
 * and delete write the MediaStore video table directly through the ContentResolver, and they log a
 * RuntimeException instead of passing it on. notifyScanDcim leaves the work to the media scanner.
 */
package com.qualaro.ivy.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the system gallery (MediaStore) in step with recorded videos.
 */
public class AlbumNotifyHelper {

    /**
     * Adds a video row; createTime 0 means now, a duration below 1 is left out.
     */
    public static void insertVideoToMediaStore(Context context, String path, long createTime, long duration) {
        File file = new File(path);
        // A missing file adds nothing.
        if (!file.exists()) {
            return;
        }
        long time = createTime > 0 ? createTime : System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // Every file is tagged video/mp4, whatever its extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        // DATE_TAKEN is stored in milliseconds, but DATE_MODIFIED and DATE_ADDED in seconds, hence
        // the division: 12345000 ms is stored as 12345.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        try {
            // Provider errors such as SecurityException or IllegalArgumentException are
            // RuntimeExceptions, so they are logged and the caller carries on.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            KLog.e("insertVideoToMediaStore", e.toString());
        }
    }

    /**
     * Removes the video rows of this file.
     */
    public static void deleteVideoToMediaStore(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Matches the DATA column exactly. The path must be the same absolute string that
            // insert stored; a path written differently deletes nothing.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            KLog.e("deleteVideoToMediaStore", e.toString());
        }
    }

    /**
     * Asks the media scanner to scan the file again.
     */
    public static void notifyScanDcim(Context context, String path) {
        // The application context keeps the scan from holding on to an activity. No MIME types and
        // no completion callback are passed.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
