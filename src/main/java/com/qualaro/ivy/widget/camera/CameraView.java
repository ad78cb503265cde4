package com.qualaro.ivy.widget.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.MediaUtils;
import com.qualaro.ivy.widget.camera.gpufilter.SlideGpuFilterGroup;
import com.qualaro.ivy.widget.camera.gpufilter.helper.MagicFilterType;
import com.qualaro.ivy.widget.camera.utils.Constants;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Camera preview and recorder of the recording screen (Camera1 + MediaRecorder through
 * MediaUtils). There is no GPU filter pipeline: beauty level changes nothing, and a filter swipe
 * only tells the listener the current filter, MagicFilterType.NONE.
 * Once a recording is stopped and its file is complete, MessageEvent("cameraRelease") is posted.
 */
public class CameraView extends SurfaceView {
    /**
     * Delay of the "cameraRelease" event, so the recording screen has stored the file path first.
     */
    private static final long RELEASE_EVENT_DELAY_MS = 500;

    /**
     * Camera and recorder; its public mCamera field is the open android.hardware.Camera.
     */
    public MediaUtils mMediaUtils;

    private SlideGpuFilterGroup.OnFilterChangeListener mFilterListener;

    private float mDownX, mDownY;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMediaUtils = new MediaUtils(context);
        mMediaUtils.setRecorderType(MediaUtils.MEDIA_VIDEO);
        mMediaUtils.setSurfaceView(this);
    }

    /**
     * No beauty filter without a GPU pipeline.
     */
    public void changeBeautyLevel(int level) {
    }

    public void setSavePath(String path) {
        File file = new File(path);
        mMediaUtils.setTargetDir(file.getAbsoluteFile().getParentFile());
        mMediaUtils.setTargetName(file.getName());
    }

    public void startRecord() {
        mMediaUtils.record();
    }

    public void stopRecord() {
        boolean wasRecording = mMediaUtils.isRecording();
        mMediaUtils.stopRecordSave();
        if (wasRecording) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent("cameraRelease"));
                }
            }, RELEASE_EVENT_DELAY_MS);
        }
    }

    /**
     * Pauses the recording into the same file (auto: paused because the screen went away).
     */
    public void pause(boolean auto) {
        mMediaUtils.pauseRecord();
    }

    public void resume(boolean auto) {
        mMediaUtils.resumeRecord();
    }

    public void onResume() {
        if (mMediaUtils.mCamera == null) {
            mMediaUtils.openCamera(mMediaUtils.getCameraId());
        }
    }

    /**
     * Frees the camera unless a (paused) recording still needs it.
     */
    public void onPause() {
        if (!mMediaUtils.isRecording()) {
            mMediaUtils.releaseCamera();
        }
    }

    public void onDestroy() {
        mMediaUtils.releaseCamera();
    }

    public void open(int cameraId) {
        mMediaUtils.openCamera(cameraId);
    }

    public void close() {
        mMediaUtils.releaseCamera();
    }

    public void switchCamera() {
        mMediaUtils.switchCamera();
    }

    public int getCameraId() {
        return mMediaUtils.getCameraId();
    }

    /**
     * Focuses on a point given in sensor orientation (x in 0..screenWidth, y in 0..screenHeight).
     */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        int w = Math.max(1, Constants.screenWidth);
        int h = Math.max(1, Constants.screenHeight);
        int x = clamp(point.x * 2000 / w - 1000);
        int y = clamp(point.y * 2000 / h - 1000);
        Rect area = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
        mMediaUtils.focusOn(area, callback);
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener listener) {
        mFilterListener = listener;
    }

    /**
     * Filter swipes: a horizontal swipe tells the listener the current filter.
     */
    public boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mFilterListener != null) {
            float dx = Math.abs(event.getX() - mDownX);
            if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(event.getY() - mDownY)) {
                mFilterListener.onFilterChange(MagicFilterType.NONE);
                return true;
            }
        }
        return false;
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
