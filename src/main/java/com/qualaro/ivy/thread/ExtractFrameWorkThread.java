/*
 * Worker thread that samples frames from a video over a time range, saves each as a scaled JPEG in
 * an output directory and posts one message per saved frame. Frames are taken at equal intervals
 * from the start time, and missing frames are skipped without a message. stopExtract sets a
 * volatile flag that the loop checks before each frame and again after saving. Any exception ends
 * the whole extraction, and the retriever is always released.
 */
package com.qualaro.ivy.thread;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.qualaro.ivy.model.VideoEditInfo;
import com.qualaro.ivy.utils.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extracts count frames spread evenly over [startMs, endMs], saves each scaled to
 * extractW x extractH as a JPEG in outDir and sends it to the handler (what 0, obj VideoEditInfo).
 */
public class ExtractFrameWorkThread extends Thread {
    public static final int MSG_SAVE_SUCCESS = 0;
    private static final String TAG = "ExtractFrameWorkThread";

    private final int mExtractW;
    private final int mExtractH;
    private final Handler mHandler;
    private final String mVideoPath;
    private final String mOutDir;
    private final long mStartMs;
    private final long mEndMs;
    private final int mCount;
    private volatile boolean mStopped;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler handler, String videoPath, String outDir,
                                  long startMs, long endMs, int count) {
        super(TAG);
        // Sizes are clamped to at least 1, because createScaledBitmap rejects a width or height of
        // zero.
        mExtractW = Math.max(1, extractW);
        mExtractH = Math.max(1, extractH);
        mHandler = handler;
        mVideoPath = videoPath;
        mOutDir = outDir;
        mStartMs = startMs;
        mEndMs = endMs;
        mCount = count;
    }

    @Override
    public void run() {
        // Without frames to take or with an empty range, the thread ends without touching the
        // video and sends nothing.
        if (mCount <= 0 || mEndMs <= mStartMs) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // Integer division. For example, start 0, end 10000 and count 4 give an interval of
            // 2500, so frames are taken at 0, 2500, 5000 and 7500; the end time itself is never
            // sampled.
            long interval = (mEndMs - mStartMs) / mCount;
            for (int i = 0; i < mCount && !mStopped; i++) {
                long time = mStartMs + i * interval;
                // The retriever takes microseconds, hence the * 1000. The closest sync frame can
                // come from a time other than the one requested, while info.time still holds the
                // requested time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, mExtractW, mExtractH, true);
                // The current time plus the index gives a distinct name for each frame within one
                // run.
                File file = new File(mOutDir, System.currentTimeMillis() + "_" + i + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                // createScaledBitmap can return the same bitmap when the size already matches, so
                // the source is recycled only when it is a separate object.
                if (scaled != frame) {
                    frame.recycle();
                }
                // Checked again after the file is written, so no message is sent once stopExtract
                // has run.
                if (mStopped) {
                    break;
                }
                VideoEditInfo info = new VideoEditInfo();
                info.path = file.getAbsolutePath();
                info.time = time;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SAVE_SUCCESS, info));
            }
        } catch (IOException | RuntimeException e) {
            KLog.e(TAG, "extract " + mVideoPath + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                KLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Ends the extraction; no message is sent afterwards.
     */
    public void stopExtract() {
        // Read by the worker at the loop condition and after each save; a frame already being
        // decoded still finishes writing its file.
        mStopped = true;
    }
}
