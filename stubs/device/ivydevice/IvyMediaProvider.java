/*
 * Keeps image and video rows in an in-memory SQLite table that each query first tops up by walking
 * external storage. Unlike the real media store, the rows last only as long as this provider
 * object, and only .png, .jpg, .jpeg, .gif and .mp4 files are ever found.
 */
package ivydevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device stand-in for the phone's media store (MediaStore, authority "media") and its media scanner: one SQLite
 * table of the images and videos on the device's storage. Before each query the files under
 * Environment.getExternalStorageDirectory() not yet listed are added, as the scanner would (videos with their
 * ffprobe duration). Collections: .../images/media (media_type 1), .../video/media (3), .../file (all), each
 * optionally followed by a row id. It answers query, insert, update, delete, and opens a row's file (thumbnails).
 * The host registers it: Robolectric.setupContentProvider(IvyMediaProvider.class, MediaStore.AUTHORITY).
 */
public class IvyMediaProvider extends ContentProvider {

    private static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        List<String> args = new ArrayList<>();
        return db.query("files", projection, where(uri, selection, selectionArgs, args), args.toArray(new String[0]),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = mediaType(uri);
        if (type != 0 && !row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        // Deleting a row leaves the file on disk, unlike the media store on recent Android. The
        // next query's scan then lists the file again under a new _id.
        return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The collection's media type and the row id of the uri, ANDed with the caller's selection. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> terms = new ArrayList<>();
        int type = mediaType(uri);
        if (type != 0) {
            terms.add("media_type=" + type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            terms.add("_id=?");
            args.add(last);
        }
        if (!TextUtils.isEmpty(selection)) {
            terms.add("(" + selection + ")");
            if (selectionArgs != null) {
                for (String a : selectionArgs) {
                    args.add(a);
                }
            }
        }
        return terms.isEmpty() ? null : TextUtils.join(" AND ", terms);
    }

    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only images and video narrow the rows. An audio collection uri therefore matches every
        // row here, where the media store would return audio only.
        return segments.contains("images") ? IMAGE : segments.contains("video") ? VIDEO : 0;
    }

    /** The media scanner: adds the image and video files not yet listed. */
    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
                continue;
            }
            String mime = mime(f.getName());
            if (mime == null || f.length() == 0) {
                continue;
            }
            try (Cursor c = db.query("files", new String[]{"_id"}, "_data=?", new String[]{f.getAbsolutePath()}, null, null, null)) {
                if (c.moveToFirst()) {
                    continue;
                }
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            row.put(MediaStore.MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
            row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("video/") ? VIDEO : IMAGE);
            row.put(MediaStore.MediaColumns.SIZE, f.length());
            row.put(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
            // Only videos get a width and height. Image rows leave them null, whereas the media
            // store fills them for images too.
            IvyDevice.Info info = mime.startsWith("video/") ? IvyDevice.probe(f.getAbsolutePath()) : null;
            if (info != null) {
                row.put(MediaStore.Video.VideoColumns.DURATION, info.durationMs);
                row.put(MediaStore.MediaColumns.WIDTH, info.width);
                row.put(MediaStore.MediaColumns.HEIGHT, info.height);
            }
            db.insert("files", null, row);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return null;
    }
}
