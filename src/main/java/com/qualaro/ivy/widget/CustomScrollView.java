/*
 * ScrollView that keeps its scroll position when a child takes focus or asks to be shown.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // never scroll automatically to bring a focused child on screen
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {

        // ScrollView scrolls by this delta for focus and child-rectangle requests, so zero leaves
        // the position unchanged.
        return 0;

    }

}
