/*
 * Base activity that registers itself with ActivityContainer on create and removes itself on
 * destroy. It rebinds ButterKnife after every setContentView overload, and hides the soft keyboard
 * when a down touch lands outside the focused EditText. For the float window, a subclass must
 * first call inflateRootView with a positive layout id, which creates rootView and fetches the
 * FloatWindowManager. showFloatWindowDelay then posts showFloatWindow onto rootView, and
 * closeFloatWindow cancels that post and dismisses the window.
 */
package com.qualaro.ivy.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mob.MobSDK;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.widget.FloatWindowManager;

public class BaseActivity extends AppCompatActivity {
    private FloatWindowManager floatWindowManager;
    protected View rootView;
    /**
     * Posted onto rootView, so the float window is shown only when the view's message queue runs
     * it. It is kept as a field so that closeFloatWindow can remove this same instance.
     */
    private final Runnable floatWindowRunnable = new Runnable() {
        @Override
        public void run() {
            BaseActivity.this.showFloatWindow();
            KLog.e("JJJ" + Process.myTid() + ">>>>");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityContainer.getInstance().addActivity(this);
    }

    protected void inflateRootView(int layoutResId) {
        if (layoutResId > 0) {
            // Inflated with no parent, so the view is not attached. An id of zero or below leaves
            // both rootView and floatWindowManager unset.
            this.rootView = LayoutInflater.from(this).inflate(layoutResId, null);
            this.floatWindowManager = FloatWindowManager.getInstance();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        ButterKnife.bind(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Actions other than ACTION_DOWN skip the keyboard check and
        // Activity.dispatchTouchEvent, going to the window, then onTouchEvent.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return getWindow().superDispatchTouchEvent(motionEvent) || onTouchEvent(motionEvent);
        }
        // Hide the soft keyboard when touching outside the focused EditText
        View currentFocus = getCurrentFocus();
        if (isShouldHideInput(currentFocus, motionEvent)) {
            InputMethodManager inputMethodManager = (InputMethodManager) MobSDK.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Returns true only when the view is an EditText and the touch lies outside its bounds in the
     * window, where the edges count as outside. Example: for an EditText at left 10 with width 100
     * and y inside its bounds, x 110 returns true and x 50 returns false.
     */
    public boolean isShouldHideInput(View view, MotionEvent motionEvent) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            if (motionEvent.getX() <= left || motionEvent.getX() >= view.getWidth() + left || motionEvent.getY() <= top || motionEvent.getY() >= view.getHeight() + top) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses override this to return false, which stops showFloatWindowDelay from posting.
     */
    protected boolean isShowFloatWindow() {
        return true;
    }

    protected void showFloatWindowDelay() {
        if (this.rootView != null && isShowFloatWindow()) {
            KLog.e("dq ", " ShowFloatWindow");
            KLog.e("JJJ" + Process.myTid() + ">>>>");
            this.rootView.post(this.floatWindowRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("===========关闭activity");
        ActivityContainer.getInstance().removeActivity(this);
    }

    /**
     * Needs inflateRootView with a positive id first, or floatWindowManager is null.
     */
    protected void showFloatWindow() {
        this.floatWindowManager.showFloatWindow(this);
    }

    protected void closeFloatWindow() {
        if (this.rootView != null) {
            // Cancels a pending post so that a float window that was closed is not shown again
            // afterwards.
            this.rootView.removeCallbacks(this.floatWindowRunnable);
        }
        if (this.floatWindowManager != null) {
            this.floatWindowManager.dismissFloatWindow();
        }
    }

    public interface SoundRecordingClickBack {
        void clickBack();
    }
}
