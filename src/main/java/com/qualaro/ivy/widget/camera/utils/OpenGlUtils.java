/*
 * Reads an asset file by path through the app's Resources into a String, turning CRLF line endings
 * into LF, and returns null if opening or reading fails.
 */
package com.qualaro.ivy.widget.camera.utils;

import android.content.res.Resources;

import com.qualaro.ivy.app.IvyApp;

import java.io.InputStream;

public class OpenGlUtils {
    public static String uRes(String vertexpath) {
        Resources resources = IvyApp.getInstance().getResources();
        StringBuilder sb = new StringBuilder();
        try (InputStream inputstream = resources.getAssets().open(vertexpath)) {
            byte[] buffer = new byte[1024];
            int len;
            while (-1 != (len = inputstream.read(buffer))) {
                // Each chunk is decoded on its own with the platform default charset.
                sb.append(new String(buffer, 0, len));
            }
            return sb.toString().replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            return null;
        }

    }
}
