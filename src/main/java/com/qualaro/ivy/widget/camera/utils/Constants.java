package com.qualaro.ivy.widget.camera.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, filled once at app start by init(Context).
 */
public class Constants {

    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
