package com.qualaro.ivy.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.SuspensionUtil2;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the upload/download progress button (SuspensionButton3) floating over one activity's
 * content, inside the app (no overlay permission); one window at a time.
 */
public class FloatWindowManager {

    private static FloatWindowManager sInstance;

    private SuspensionButton3 mFloatView;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * Adds the button at the right edge of the activity's content. It is hidden while no task is
     * in SuspensionUtil.progressBeans; its icon follows the first task (0 upload, else download).
     */
    public void showFloatWindow(Activity activity) {
        dismissFloatWindow();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        SuspensionButton3 floatView = new SuspensionButton3(activity);
        floatView.setCancelTask(SuspensionUtil2.getInstance(activity));
        if (SuspensionUtil.progressBeans.isEmpty()) {
            floatView.setVisibility(View.GONE);
        } else {
            floatView.setState(SuspensionUtil.progressBeans.get(0).getState());
        }
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mFloatView = floatView;
    }

    /**
     * Removes the button and stops its progress events (it registered itself on EventBus).
     */
    public void dismissFloatWindow() {
        if (mFloatView == null) {
            return;
        }
        if (mFloatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        if (EventBus.getDefault().isRegistered(mFloatView)) {
            EventBus.getDefault().unregister(mFloatView);
        }
        mFloatView = null;
    }
}
