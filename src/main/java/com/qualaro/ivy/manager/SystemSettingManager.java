/*
 * Reads and writes two values in a private preferences file opened through the app context from
 * Utils.getApp(). Every accessor fetches the SharedPreferences again. Every write goes through
 * apply(), so the disk write happens in the background while later reads in the same process
 * already see the new value.
 */
package com.qualaro.ivy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * Device settings kept in SharedPreferences: the push registration id and video autoplay on mobile data.
 */
public class SystemSettingManager {
    private static final String PREFS = "ivy_setting";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_AUTO_PLAY = "auto_play";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True only when a non-empty id is saved; saving null stores "" and so reads back as false.
     */
    public static boolean isRegistrationID() {
        return !TextUtils.isEmpty(readRegistrationID());
    }

    /** The saved registration id, "" when none. */
    public static String readRegistrationID() {
        String id = prefs().getString(KEY_REGISTRATION_ID, "");
        return id == null ? "" : id;
    }

    public static void saveRegistrationID(String registrationId) {
        prefs().edit().putString(KEY_REGISTRATION_ID, registrationId == null ? "" : registrationId).apply();
    }

    public static boolean isAutoPlay() {
        // Defaults to false until a value has been saved.
        return prefs().getBoolean(KEY_AUTO_PLAY, false);
    }

    public static void saveIsAutoPlay(boolean autoPlay) {
        prefs().edit().putBoolean(KEY_AUTO_PLAY, autoPlay).apply();
    }
}
