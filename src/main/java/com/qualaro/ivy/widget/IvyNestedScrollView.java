/*
 * Adds only the three standard constructors to NestedScrollView, so it behaves exactly like its
 * parent; scroll events come through the inherited listener setter.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The movie detail scroller; MovieDetailActivity listens through the inherited
 * setOnScrollChangeListener.
 */
public class IvyNestedScrollView extends NestedScrollView {

    public IvyNestedScrollView(Context context) {
        super(context);
    }

    public IvyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IvyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
