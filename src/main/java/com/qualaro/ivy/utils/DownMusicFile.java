/*
 * The constructor stores its arguments and at once starts a background thread that runs download
 * and hands the result to deliver. download streams the URL through one shared OkHttpClient into a
 * .part file and renames it onto the final name. It then records that file with SaveDownMusicFile
 * and returns the absolute path; any failure returns an empty string instead. deliver posts the
 * string to the main looper for the callback.
 */
package com.qualaro.ivy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one music file as soon as it is created, saves it as &lt;music dir&gt;/&lt;fileName&gt;,
 * records it in SaveDownMusicFile under the MD5 of the music id, and reports the path on the main
 * thread ("" on failure).
 */
public class DownMusicFile {
    private static OkHttpClient sClient;

    private final Context mContext;
    private final String mUrl;
    private final PathCallBack mCallBack;
    private final String mFileName;
    private final String mMusicId;

    public DownMusicFile(Context context, String url, PathCallBack callBack, String fileName, String musicId) {
        // The application context is kept because the thread may outlive the caller.
        mContext = context.getApplicationContext();
        mUrl = url;
        mCallBack = callBack;
        mFileName = fileName;
        mMusicId = musicId;
        // Work starts inside the constructor, so every field must be assigned before this line.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(download());
            }
        }, "DownMusicFile").start();
    }

    /**
     * Created lazily, once, and shared by all downloads. synchronized keeps two threads starting
     * together from building two clients.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private String download() {
        if (mUrl == null || mUrl.isEmpty()) {
            return "";
        }
        File dir = new File(new FileUtils(mContext).getStorageDirectory(), "music");
        dir.mkdirs();
        // With no usable file name, the MD5 of the URL is used. Slashes become underscores, so
        // "a/b.mp3" stays one file, "a_b.mp3", inside the music folder.
        String name = mFileName == null || mFileName.trim().isEmpty() ? MD5Util.mmd5(mUrl) : mFileName.replace('/', '_');
        File target = new File(dir, name);
        // Bytes are written to the .part file first, so a broken download never leaves a
        // half-written file under the real name.
        File part = new File(dir, name + ".part");
        // try-with-resources closes the response, and with it the body, on every path out of the
        // block.
        try (Response response = client().newCall(new Request.Builder().url(mUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                KLog.e("DownMusicFile", "HTTP " + response.code() + " " + mUrl);
                return "";
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // renameTo can fail on some platforms when the target already exists, so the old file
            // is removed first.
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                return "";
            }
        } catch (IOException | IllegalArgumentException e) {
            KLog.e("DownMusicFile", mUrl + ": " + e);
            // Any partial data is discarded, so a retry starts from an empty .part file.
            part.delete();
            return "";
        }
        // Only a successfully saved file is recorded, keyed by the MD5 of the music id rather than
        // of the URL.
        new SaveDownMusicFile(mContext).saveMusicFile(MD5Util.mmd5(mMusicId), target.getAbsolutePath());
        return target.getAbsolutePath();
    }

    private void deliver(final String path) {
        // With no callback the file is still downloaded and recorded; only the report is skipped.
        if (mCallBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallBack.pathCallBack(path);
            }
        });
    }

    public interface PathCallBack {
        void pathCallBack(String path);
    }
}
