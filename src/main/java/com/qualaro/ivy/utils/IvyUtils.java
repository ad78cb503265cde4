package com.qualaro.ivy.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qualaro.ivy.Listener.ShareMovieListener;
import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.event.UserActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers: sharing through the system share sheet, version compare, media frame and
 * duration, content Uri to path.
 */
public class IvyUtils {

    /**
     * MediaStore.Images.Thumbnails.MINI_KIND is 512 x 384 at most.
     */
    private static final int MINI_KIND_MAX_SIDE = 512;

    /**
     * Shares the movie's title and address as text. Once the share sheet is opened the share
     * counts as done: the listener (may be null) hears success() and a
     * UserActionEvent("shareAction") is posted so the screens record the action.
     */
    public static void shareMovie(Context context, String title, String mediaUrl, int id, ShareMovieListener listener) {
        String text = (TextUtils.isEmpty(title) ? "" : title + "\n")
                + (TextUtils.isEmpty(mediaUrl) ? "" : removeExtraSlashOfUrl(mediaUrl));
        startShare(context, title, text);
        if (listener != null) {
            listener.success();
        }
        EventBus.getDefault().post(new UserActionEvent("shareAction"));
    }

    /**
     * Shares a short recommendation of the app as text.
     */
    public static void shareApp(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        startShare(activity, appName, "我在用" + appName + "拍短影片，快来一起玩吧！");
    }

    private static void startShare(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Compares dotted versions numerically: positive when version1 is newer, e.g.
     * ("1.2.0", "1.1.0") > 0, ("1.10", "1.9") > 0, ("1.2", "1.2.0") == 0.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = (version1 == null ? "" : version1.trim()).split("\\.");
        String[] parts2 = (version2 == null ? "" : version2.trim()).split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < parts1.length ? parseLeadingInt(parts1[i]) : 0;
            int n2 = i < parts2.length ? parseLeadingInt(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The leading digits of a version part, e.g. "3-beta" gives 3 and "" gives 0.
     */
    private static int parseLeadingInt(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * The client system mark sent with uploads, e.g. "Android 9; Pixel 3".
     */
    public static String getClientSystem() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    /**
     * The frame of the video at time ms (0 = first frame); kind 1 (MINI_KIND) scales it to at most
     * 512px on its longer side, other kinds keep the full size. Null when the video gives no
     * frame.
     */
    public static Bitmap getVideoFrame(Context context, String path, int kind, int time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null && kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (max > MINI_KIND_MAX_SIDE) {
                    float scale = (float) MINI_KIND_MAX_SIDE / max;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
            }
            return bitmap;
        } catch (RuntimeException e) {
            KLog.e("getVideoFrame", "no frame from " + path + ": " + e);
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * The duration of the media in milliseconds as a String; "0" when it cannot be read.
     */
    public static String getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? "0" : duration;
        } catch (RuntimeException e) {
            KLog.e("getMediaDuration", "no duration from " + path + ": " + e);
            return "0";
        } finally {
            releaseQuietly(retriever);
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * The file path behind a Uri: a file Uri gives its path, a content Uri the MediaStore DATA
     * column; null when there is none.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Collapses repeated "/" in a URL but keeps the scheme's "://", e.g.
     * "http://host//a///b.mp4" gives "http://host/a/b.mp4".
     */
    public static String removeExtraSlashOfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        String head = schemeEnd >= 0 ? url.substring(0, schemeEnd + 3) : "";
        String rest = schemeEnd >= 0 ? url.substring(schemeEnd + 3) : url;
        return head + rest.replaceAll("/{2,}", "/");
    }
}
