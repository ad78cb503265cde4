/*
 * Derives a scroll state from touch events. A move marks TOUCH_SCROLL, and lifting the finger
 * turns it into FLING and starts a 50ms poll of getScrollX. The poll reports IDLE once two polls
 * in a row see the same offset. setScrollType notifies the listener only on a change, while
 * onScrollChanged passes every offset through.
 */
package com.qualaro.ivy.widget.clipView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll offset and its scroll state (touch scroll, fling,
 * idle once the position has stopped changing).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private static final long IDLE_CHECK_MS = 50;

    private ScrollViewListener mListener;
    private ScrollType mScrollType = ScrollType.IDLE;
    private int mLastCheckedX = -1;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // For example, a fling at 300 when the finger lifts, 420 at the first poll and 420 at
            // the second gives IDLE about 100ms after the lift.
            if (getScrollX() == mLastCheckedX) {
                setScrollType(ScrollType.IDLE);
            } else {
                mLastCheckedX = getScrollX();
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollTypeListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A new drag cancels any pending poll, so a position that stops moving mid-drag is
                // not reported as IDLE.
                removeCallbacks(mIdleCheck);
                setScrollType(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without any move leaves the state IDLE, so the poll that follows changes
                // nothing and notifies no one.
                if (mScrollType == ScrollType.TOUCH_SCROLL) {
                    setScrollType(ScrollType.FLING);
                }
                mLastCheckedX = getScrollX();
                removeCallbacks(mIdleCheck);
                postDelayed(mIdleCheck, IDLE_CHECK_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollListener(l, t, oldl, oldt);
        }
    }

    private void setScrollType(ScrollType type) {
        if (type != mScrollType) {
            mScrollType = type;
            if (mListener != null) {
                mListener.onScrollChanged(type);
            }
        }
    }

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);

        void onScrollListener(int l, int t, int oldl, int oldt);
    }
}
