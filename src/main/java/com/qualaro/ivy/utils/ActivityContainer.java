package com.qualaro.ivy.utils;

import android.app.Activity;

import com.qualaro.ivy.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so a flow (record/edit, login/tags) or the whole app can be closed at
 * once. An activity is held once however often it is added.
 */
public class ActivityContainer {

    private static final ActivityContainer INSTANCE = new ActivityContainer();

    private final List<Activity> mActivityList = new ArrayList<>();

    private ActivityContainer() {
    }

    public static ActivityContainer getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * true finishes every activity (app exit); false keeps the home screen (MainActivity) open.
     * Iterates over a copy, because finishing leads to removeActivity.
     */
    public void finishAllActivity(boolean includeMain) {
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!includeMain && activity instanceof MainActivity) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            mActivityList.remove(activity);
        }
    }
}
