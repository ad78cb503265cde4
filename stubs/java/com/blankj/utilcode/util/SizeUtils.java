// Stand-in for blankj AndroidUtilCode's SizeUtils: dp to px with the app's display density.
package com.blankj.utilcode.util;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
