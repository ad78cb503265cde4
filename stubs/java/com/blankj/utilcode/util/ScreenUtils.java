// Stand-in for blankj AndroidUtilCode's ScreenUtils: the real size of the default display and its density.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return screenSize().x;
    }

    public static int getScreenHeight() {
        return screenSize().y;
    }

    public static int getScreenDensityDpi() {
        // Reads the app's resources, where AndroidUtilCode reads Resources.getSystem(); they
        // differ if the app overrides its density.
        return Utils.getApp().getResources().getDisplayMetrics().densityDpi;
    }

    private static Point screenSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm == null) {
            point.x = Utils.getApp().getResources().getDisplayMetrics().widthPixels;
            point.y = Utils.getApp().getResources().getDisplayMetrics().heightPixels;
        } else {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}
