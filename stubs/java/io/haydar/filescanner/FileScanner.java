// Stand-in for FileScanner (io.haydar): walks external storage on a background thread for files whose name ends
// with the set extension, keeps them (by path) until clear(), and reports progress on the main thread.
package io.haydar.filescanner;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class FileScanner {

    public interface ScannerListener {
        void onScanBegin();

        void onScanning(String directory, int number);

        void onScanningFiles(FileInfo info, int number);

        void onScanEnd();
    }

    private static FileScanner sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FileInfo> mFiles = new LinkedHashMap<>();
    private String mType = "";

    private FileScanner() {
    }

    public static synchronized FileScanner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileScanner();
        }
        return sInstance;
    }

    /** File name ending to look for, e.g. ".mp3" (case ignored). */
    public FileScanner setType(String type) {
        mType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        return this;
    }

    public void start(final ScannerListener listener) {
        final String type = mType;
        final File root = Environment.getExternalStorageDirectory();
        new Thread("FileScanner") {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanBegin();
                    }
                });
                scan(root, type, listener, new int[2]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanEnd();
                    }
                });
            }
        }.start();
    }

    /** counts[0]: directories scanned, counts[1]: files found. */
    private void scan(File dir, String type, final ScannerListener listener, int[] counts) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        final String path = dir.getAbsolutePath();
        final int dirs = ++counts[0];
        post(new Runnable() {
            @Override
            public void run() {
                listener.onScanning(path, dirs);
            }
        });
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, type, listener, counts);
            } else if (child.getName().toLowerCase(Locale.ROOT).endsWith(type)) {
                final FileInfo info = new FileInfo(child.getAbsolutePath(), child.length(), child.lastModified());
                synchronized (mFiles) {
                    mFiles.put(info.getFilePath(), info);
                }
                final int found = ++counts[1];
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanningFiles(info, found);
                    }
                });
            }
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /** Forgets the files found so far. */
    public void clear() {
        synchronized (mFiles) {
            mFiles.clear();
        }
    }

    public ArrayList<FileInfo> getAllFiles() {
        synchronized (mFiles) {
            return new ArrayList<>(mFiles.values());
        }
    }
}
