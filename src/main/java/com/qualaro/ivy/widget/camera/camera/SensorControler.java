/*
 * Turns accelerometer readings into a refocus signal: setCameraFocusListener registers this object
 * with the sensor service only while a listener is set, and onSensorChanged compares each reading
 * with the one before it. A run of movement followed by a quiet reading more than half a second
 * later calls onFocus once. The last reading, the moving flag and the time of the last large
 * change are shared between those calls, and every listener change clears the reading and the
 * flag.
 */
package com.qualaro.ivy.widget.camera.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.qualaro.ivy.app.IvyApp;

/**
 * Watches the accelerometer while a focus listener is set: when the phone comes to rest after
 * being moved, the listener is asked to focus again.
 */
public class SensorControler implements SensorEventListener {
    /**
     * Movement is the sum of the absolute per-axis changes between two readings; going from (0, 0,
     * 9.8) to (1, 0, 9.3) gives 1.0 + 0.5 = 1.5, which counts as movement.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    private static final long SETTLE_MS = 500;
    private static SensorControler mInstance;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    private float mX, mY, mZ;
    private boolean mHasLast;
    private boolean mMoving;
    private long mStillSince;

    private SensorControler(Context context) {
        // Without a context, or on a device without an accelerometer, both fields stay null, and
        // setCameraFocusListener then only stores the listener.
        mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorControler getInstance() {
        if (mInstance == null) {
            mInstance = new SensorControler(IvyApp.getInstance());
        }
        return mInstance;
    }

    /**
     * Starts watching for a listener, stops for null.
     */
    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
        if (mSensorManager == null || mSensor == null) {
            return;
        }
        // Unregistering first keeps a single registration when one listener replaces another, and
        // clearing mHasLast makes the next reading only a baseline.
        mSensorManager.unregisterListener(this);
        mHasLast = false;
        mMoving = false;
        if (listener != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (mHasLast) {
            float delta = Math.abs(x - mX) + Math.abs(y - mY) + Math.abs(z - mZ);
            if (delta > MOVE_THRESHOLD) {
                mMoving = true;
                mStillSince = now;
            } else if (mMoving && now - mStillSince > SETTLE_MS) {
                mMoving = false;
                if (mCameraFocusListener != null) {
                    mCameraFocusListener.onFocus();
                }
            }
        }
        mX = x;
        mY = y;
        mZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
