package com.qualaro.ivy.utils;

import android.content.Context;

import java.io.File;

public class PictureUtils {

    /**
     * A new, empty directory for one edit screen's frame thumbnails.
     */
    public static String getSaveEditThumbnailDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "edit_thumbnails/" + System.currentTimeMillis());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes a file or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
