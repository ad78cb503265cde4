package com.qualaro.ivy.widget;

import android.os.SystemClock;

/**
 * One global gate against repeated taps.
 */
public class NoDoubleClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -1;

    /**
     * True when called again within the interval (that tap should be ignored).
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastClickTime;
        if (lastClickTime >= 0 && since >= 0 && since < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
