// Stand-in for blankj AndroidUtilCode's ActivityUtils: starts activities from the top activity (or from the
// application as a new task when none is alive) and finishes them.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        Context context = startContext();
        startActivity(context, new Intent(context, clz));
    }

    public static void startActivity(Intent intent) {
        startActivity(startContext(), intent);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    private static Context startContext() {
        Activity top = Utils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
