// Stand-in for blankj AndroidUtilCode's PhoneUtils: the device id from TelephonyManager (READ_PHONE_STATE),
// otherwise Settings.Secure.ANDROID_ID, otherwise a random id made once for this install and kept in the
// app's SharedPreferences (the same role as ANDROID_ID, for systems that give neither).
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.SecureRandom;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        Context app = Utils.getApp();
        String id = null;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                id = tm.getDeviceId();
            } catch (SecurityException ignored) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = app.getSharedPreferences("utilcode_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", "");
            if (id.isEmpty()) {
                id = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }
}
