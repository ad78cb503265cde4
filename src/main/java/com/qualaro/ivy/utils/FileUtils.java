package com.qualaro.ivy.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's working directory for recordings and FFmpeg outputs (created on demand).
 */
public class FileUtils {
    private final File mStorageDir;

    public FileUtils(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        mStorageDir = dir;
        mStorageDir.mkdirs();
    }

    /**
     * Absolute path without a trailing slash; the directory exists.
     */
    public String getStorageDirectory() {
        if (!mStorageDir.exists()) {
            mStorageDir.mkdirs();
        }
        return mStorageDir.getAbsolutePath();
    }
}
