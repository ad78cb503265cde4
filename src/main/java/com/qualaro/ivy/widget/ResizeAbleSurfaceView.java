/*
 * Passes its two constructors through to SurfaceView and adds no behaviour of its own.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface of the second recorder layout.
 */
public class ResizeAbleSurfaceView extends SurfaceView {

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
