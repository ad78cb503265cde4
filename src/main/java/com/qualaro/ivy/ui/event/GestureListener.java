/*
 * Feeds each touch on the view to a GestureDetector that calls back into this same object. onDown
 * claims the gesture so that the later events still arrive. A single tap goes to click(), and a
 * fling goes to left() only when it moves leftward far enough, more across than down, and fast
 * enough. The thresholds come from the device's ViewConfiguration.
 */
package com.qualaro.ivy.ui.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that tells a left swipe from a tap. Subclasses override left() and click().
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector mGestureDetector;
    private final int mMinDistance;
    private final int mMinVelocity;

    public GestureListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Four times the touch slop; for example, a slop of 8 px needs a leftward move of more
        // than 32 px.
        mMinDistance = configuration.getScaledTouchSlop() * 4;
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // onTouch returns this value for the down event. Returning false would stop the view from
        // receiving the rest of the gesture, so no tap or fling would be seen.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return click();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without both events the distance can't be measured, so the fling is not handled.
        if (e1 == null || e2 == null) {
            return false;
        }
        // dx is positive when the finger moves left; for example, starting at x 300 and ending at
        // 200 gives 100.
        float dx = e1.getX() - e2.getX();
        if (dx > mMinDistance && Math.abs(dx) > Math.abs(e1.getY() - e2.getY())
                && Math.abs(velocityX) > mMinVelocity) {
            return left();
        }
        return false;
    }

    /** Called on a swipe to the left. */
    public boolean left() {
        return true;
    }

    /** Called on a tap. */
    public boolean click() {
        return true;
    }
}
