/*
 * Owns one Camera1 device and one MediaRecorder and moves them between preview and recording. The
 * SurfaceHolder callbacks drive the camera: surfaceCreated opens it or restarts the preview, and
 * surfaceDestroyed releases it. openCamera only starts the preview once mSurfaceReady is set.
 * record() unlocks the camera into a new MediaRecorder, and releaseRecorder relocks it on stop, on
 * failure and on release. The public state-changing methods are synchronized because surface
 * callbacks and UI calls share the camera, the recorder and the flags. getImageForVideo is a
 * separate static helper that works on its own thread.
 */
package com.qualaro.ivy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview on a SurfaceView plus MediaRecorder recording into targetDir/targetName
 * (Camera1 API). Also used by the recording screen's CameraView.
 */
public class MediaUtils implements SurfaceHolder.Callback {
    /**
     * These are the values for setRecorderType: MEDIA_VIDEO records camera plus audio, and any
     * other value records microphone audio only.
     */
    public static final int MEDIA_AUDIO = 0;
    public static final int MEDIA_VIDEO = 1;
    private static final String TAG = "MediaUtils";

    private final Context mContext;
    private int mRecorderType = MEDIA_VIDEO;
    private File mTargetDir;
    private String mTargetName;
    /**
     * record() rebuilds this from dir and name once its null checks pass, and it is kept after
     * stop, so the getter and deleteTargetFile refer to the latest attempt.
     */
    private File mTargetFile;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; while false, startPreview does nothing and
     * an opened camera waits for the surface.
     */
    private boolean mSurfaceReady;
    /**
     * The open camera, or null.
     */
    public Camera mCamera;
    /**
     * switchCamera toggles this between the BACK and FRONT facing constants, and openCamera and
     * orientation use it as the camera id.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mMediaRecorder;
    private boolean isRecording;
    /**
     * Only becomes true on API 24 and up; releaseRecorder clears both flags.
     */
    private boolean isPaused;

    public MediaUtils(Context context) {
        mContext = context;
    }

    public void setRecorderType(int type) {
        mRecorderType = type;
    }

    public void setTargetDir(File file) {
        mTargetDir = file;
    }

    public void setTargetName(String name) {
        mTargetName = name;
    }

    /**
     * Path of the last recording, null before the first one.
     */
    public String getTargetFilePath() {
        return mTargetFile == null ? null : mTargetFile.getPath();
    }

    public boolean deleteTargetFile() {
        return mTargetFile != null && mTargetFile.exists() && mTargetFile.delete();
    }

    /**
     * The preview starts on this view once its surface exists.
     */
    public void setSurfaceView(SurfaceView view) {
        mSurfaceHolder = view.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
    }

    public boolean isRecording() {
        return isRecording;
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Opens (or reopens) the given camera and starts the preview when the surface is ready.
     */
    public synchronized void openCamera(int cameraId) {
        // With the same id and a camera already open, nothing happens. Any other case first
        // releases the current camera, which also stops and saves a running recording.
        if (mCamera != null && cameraId == mCameraId) {
            return;
        }
        releaseCamera();
        mCameraId = cameraId;
        try {
            // On failure mCamera stays null while mCameraId keeps the new id, so a later
            // surfaceCreated or record() retries that camera.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            KLog.e(TAG, "open camera " + cameraId + ": " + e);
            mCamera = null;
            return;
        }
        startPreview();
    }

    /**
     * Stops a running recording (keeping the file), then the preview, and frees the camera.
     */
    public synchronized void releaseCamera() {
        // The recording is stopped before the camera is released, because the recorder is using
        // the unlocked camera.
        stopRecordSave();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                KLog.e(TAG, "stopPreview: " + e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void switchCamera() {
        // Switching is refused while recording, since the recorder is bound to the current camera;
        // with fewer than two cameras there is nothing to switch to.
        if (isRecording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        openCamera(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Starts recording into targetDir/targetName (the camera is opened if needed).
     */
    public synchronized void record() {
        // A call while already recording, or with no target set, is ignored silently.
        if (isRecording || mTargetDir == null || mTargetName == null) {
            return;
        }
        mTargetDir.mkdirs();
        mTargetFile = new File(mTargetDir, mTargetName);
        boolean video = mRecorderType == MEDIA_VIDEO;
        // Audio-only recording needs no camera.
        if (video && mCamera == null) {
            openCamera(mCameraId);
            if (mCamera == null) {
                return;
            }
        }
        mMediaRecorder = new MediaRecorder();
        try {
            if (video) {
                // unlock must come before setCamera so MediaRecorder can drive the camera;
                // releaseRecorder takes it back with lock().
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
                // MediaRecorder needs this order: sources, then output format, then encoders, size
                // and rates, then output file and prepare. A setter called out of order throws
                // IllegalStateException and lands in the catch.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                Camera.Size size = videoSize();
                // If no supported size fits within 1280x720, it falls back to 640x480.
                mMediaRecorder.setVideoSize(size == null ? 640 : size.width, size == null ? 480 : size.height);
                mMediaRecorder.setVideoFrameRate(30);
                // 3 * 1024 * 1024 = 3145728 bits per second, about 3 Mbps.
                mMediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
                mMediaRecorder.setOrientationHint(orientation(true));
                if (mSurfaceHolder != null) {
                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                }
            } else {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mMediaRecorder.setOutputFile(mTargetFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording = true;
            isPaused = false;
        } catch (IOException | RuntimeException e) {
            KLog.e(TAG, "record: " + e);
            releaseRecorder();
        }
    }

    /**
     * Stops the recording and keeps the file (a recording too short to be valid is deleted).
     */
    public synchronized void stopRecordSave() {
        if (!isRecording) {
            return;
        }
        // Cleared before stop() so a throwing stop cannot leave the flag set.
        isRecording = false;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            KLog.e(TAG, "stop: " + e);
            deleteTargetFile();
        }
        // Runs on both paths, so the camera is relocked and usable for preview again.
        releaseRecorder();
    }

    public synchronized void pauseRecord() {
        // MediaRecorder.pause and resume exist from API 24 (N). Below that, both calls are ignored
        // and the recording goes on.
        if (isRecording && !isPaused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaRecorder.pause();
            isPaused = true;
        }
    }

    public synchronized void resumeRecord() {
        if (isRecording && isPaused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaRecorder.resume();
            isPaused = false;
        }
    }

    /**
     * Focuses on an area in camera coordinates (-1000..1000); the callback gets the result.
     */
    public synchronized void focusOn(Rect area, Camera.AutoFocusCallback callback) {
        // Without a camera the callback hears failure at once, so a caller waiting on it still
        // gets an answer.
        if (mCamera == null) {
            if (callback != null) {
                callback.onAutoFocus(false, null);
            }
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            // Focus areas are only set when the device supports at least one; weight 1000 is the
            // top of Camera.Area's range.
            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(area, 1000));
                params.setFocusAreas(areas);
                if (params.getSupportedFocusModes() != null
                        && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                mCamera.setParameters(params);
            }
            // Cancelling first stops a focus pass left from an earlier tap, so the new autoFocus
            // starts fresh.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (RuntimeException e) {
            KLog.e(TAG, "focus: " + e);
            if (callback != null) {
                callback.onAutoFocus(false, mCamera);
            }
        }
    }

    /**
     * The recorder is reset before release. The flags are cleared even when no recorder exists,
     * and lock() takes the camera back from MediaRecorder.
     */
    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isRecording = false;
        isPaused = false;
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                KLog.e(TAG, "lock: " + e);
            }
        }
    }

    private void startPreview() {
        // It needs an open camera, a created surface and a holder; if any is missing it returns
        // and waits for the next openCamera or surfaceCreated.
        if (mCamera == null || !mSurfaceReady || mSurfaceHolder == null) {
            return;
        }
        try {
            // This rotates only what is drawn; the recorded data gets its own orientation hint in
            // record().
            mCamera.setDisplayOrientation(orientation(false));
            Camera.Parameters params = mCamera.getParameters();
            // Continuous-video focus is used only when supported; otherwise the camera's default
            // mode stays.
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            KLog.e(TAG, "startPreview: " + e);
        }
    }

    /**
     * The supported video (else preview) size closest to 1280x720 without exceeding it.
     */
    private Camera.Size videoSize() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        if (sizes == null || sizes.isEmpty()) {
            sizes = params.getSupportedPreviewSizes();
        }
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Keeps the largest area not above 921600 pixels. From 1920x1080, 1280x720 and
                // 640x480 it picks 1280x720; from 1920x1080 alone it returns null.
                if (s.width * s.height <= 1280 * 720 && (best == null || s.width * s.height > best.width * best.height)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Degrees to rotate the camera image for the current display: for the preview, or as the
     * recording's orientation hint.
     */
    private int orientation(boolean forRecording) {
        // First turns the display rotation into degrees, then combines it with the sensor's
        // mounting angle.
        int degrees = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraId, info);
        } catch (RuntimeException e) {
            // If camera info cannot be read, it falls back to the id as the facing and a 90-degree
            // sensor.
            info.facing = mCameraId;
            info.orientation = 90;
        }
        // The front image is mirrored, so the angles add. For example, sensor 270 at rotation 0
        // gives 270: 90 for the preview and 270 as the recording hint.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return forRecording ? result : (360 - result) % 360;
        }
        // Back camera: sensor 90 at display rotation 90 gives (90 - 90 + 360) % 360 = 0; the +360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before openCamera so its startPreview call finds the surface ready.
        mSurfaceReady = true;
        if (mCamera == null) {
            openCamera(mCameraId);
        } else {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so nothing restarts a preview on the dying surface; releaseCamera also
        // saves any running recording.
        mSurfaceReady = false;
        releaseCamera();
    }

    /**
     * Saves the frame at timeMs as &lt;video path&gt;.jpg in the background; the listener (may be
     * null) gets the file on the main thread, or null when no frame could be read.
     */
    public static void getImageForVideo(final String videoPath, final long timeMs, final OnLoadVideoImageListener listener) {
        // Runs on a new named thread because frame extraction and JPEG writing block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // getFrameAtTime takes microseconds, hence timeMs * 1000. CLOSEST_SYNC picks
                    // the nearest key frame, so the image may come from a nearby time.
                    Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        // The JPEG sits beside the video and replaces an older one; for example,
                        // /x/a.mp4 gives /x/a.mp4.jpg.
                        File out = new File(videoPath + ".jpg");
                        try (OutputStream os = new FileOutputStream(out)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            file = out;
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    KLog.e(TAG, "getImageForVideo: " + e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        KLog.e(TAG, e.toString());
                    }
                }
                if (listener != null) {
                    final File result = file;
                    // The result is posted to the main looper so the listener can update views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadImage(result);
                        }
                    });
                }
            }
        }, "getImageForVideo").start();
    }

    /**
     * Called once per getImageForVideo call that has a non-null listener, always on the main
     * thread.
     */
    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }
}
