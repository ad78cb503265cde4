package com.qualaro.ivy.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Detects a second click on the same view within an interval (e.g. double-tap home to refresh).
 */
public class XClickUtil {

    private static long sLastClickTime;
    private static int sLastClickViewId = View.NO_ID;

    /**
     * True when the same view was clicked before within intervalMillis. A detected double click
     * resets the state, so a third quick click starts a new pair.
     */
    public static boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && viewId == sLastClickViewId && time - sLastClickTime < intervalMillis) {
            sLastClickTime = 0;
            sLastClickViewId = View.NO_ID;
            return true;
        }
        sLastClickTime = time;
        sLastClickViewId = viewId;
        return false;
    }
}
