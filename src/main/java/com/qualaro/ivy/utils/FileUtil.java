/*
 * Copies one bundled asset out to the file system through an 8 KB buffer, creating the
 * destination's parent directories first.
 */
package com.qualaro.ivy.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies an asset file to destPath (parent folders are created); failures are logged.
     */
    public static void copyFilesFromAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Resources open in order, so if the asset is missing no dest file is created; any
        // IOException is only logged and the caller gets no signal.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end of the asset, and only the len bytes actually read
            // are written, since the last chunk is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            KLog.e("copyFilesFromAssets", assetName + ": " + e.getMessage());
        }
    }
}
