/*
 * Forwards every scroll change to the single registered listener, together with whether the view
 * is at its bottom; nothing is sent while no listener is set.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.qualaro.ivy.Listener.ScrollViewListener;

/**
 * ScrollView that reports scroll changes to a ScrollViewListener; atBottom is true once the
 * bottom is reached.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollViewListener != null) {
            // At the bottom when y plus the visible height reaches the first child's measured
            // height: with a 2000 px child and an 800 px view, that means y ≥ 1200. An empty view
            // is never at the bottom.
            boolean atBottom = getChildCount() > 0 && y + getHeight() >= getChildAt(0).getMeasuredHeight();
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY, atBottom);
        }
    }
}
