/*
 * Reports and clears the app's cache folders: the internal cache always, and the external cache
 * only while external storage is mounted. folderSize and deleteFile walk a folder tree
 * recursively, summing file lengths or deleting children before their parent. formatSize turns the
 * byte total into a short text with two decimals.
 */
package com.qualaro.ivy.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app caches (internal and external cache folders, Glide's disk cache included).
 */
public class CacheDataManager {

    /**
     * Adds both folders' byte counts before formatting, so the text shows their combined size; a
     * null or missing external cache folder adds 0.
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** Deletes the contents of the cache folders; true when everything was removed. */
    public static boolean clearAllCache(Context context) {
        boolean ok = clearFolder(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The &= keeps a false from the internal folder even when the external one clears
            // completely.
            ok &= clearFolder(context.getExternalCacheDir());
        }
        return ok;
    }

    /**
     * A null or nonexistent path gives 0 and a file gives its length; a directory whose listing
     * returns null adds nothing for its children.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * A null path or one that is not a directory counts as success; the folder itself stays and
     * only its contents are removed.
     */
    private static boolean clearFolder(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child);
            }
        }
        return ok;
    }

    /**
     * The children's results are ignored, but a child left behind makes file.delete() on a
     * non-empty directory return false, so the failure still shows in the result.
     */
    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * For example, 1536 bytes is not below 1024, so the loop divides once to 1.5 with unit 0,
     * giving "1.50KB"; 1023 gives "1023B". The loop stops at TB, and Locale.US keeps the decimal
     * separator a dot.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
