/*
 * Application subclass that stores itself as a static singleton in onCreate, then initializes
 * MultiDex, Utils, MobSDK, JPush debug mode, the IjkPlayer log level, KLog and Constants, in that
 * order. It also holds one window layout params object for callers, and on termination logs the
 * progress entries kept by SuspensionUtil.
 */
package com.qualaro.ivy.app;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.mob.MobSDK;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.widget.camera.utils.Constants;

public class IvyApp extends MultiDexApplication {
    /**
     * Set in onCreate before init runs, so getInstance returns null until the application has been
     * created.
     */
    private static IvyApp mInstance;
    /**
     * One instance handed out by reference from getWindowManagerParams, so every caller shares and
     * may change the same object.
     */
    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        init();
    }

    private void init() {
        MultiDex.install(this);
        Utils.init(this);
        MobSDK.init(this);
        JPushInterface.setDebugMode(true);
        IjkPlayerManager.setLogLevel(8);
        KLog.init(true);
        Constants.init(this);
    }

    public static IvyApp getInstance() {
        return mInstance;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return this.windowManagerParams;
    }

    @Override
    public void onTrimMemory(int level) {
        KLog.e("onTrimMemory ----  2222");
        super.onTrimMemory(level);
        KLog.e("onTrimMemory ----  ");
    }

    @Override
    public void onTerminate() {
        // Logs the progress list only when suspension has started and the list is non-empty.
        if (SuspensionUtil.isStarted && SuspensionUtil.progressBeans.size() != 0) {
            KLog.e(SuspensionUtil.progressBeans.toString());
        }
        KLog.e("application ----  2222");
        super.onTerminate();
        KLog.e("application ----  onDestory");
    }
}
