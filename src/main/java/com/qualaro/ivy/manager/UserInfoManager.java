package com.qualaro.ivy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.qualaro.ivy.model.response.UserTokenBean;

/**
 * The logged-in user (ticket and uid), kept in SharedPreferences. Logged out means no ticket;
 * getUid() is then -1, so it never matches a real or unknown (0) user.
 */
public class UserInfoManager {
    private static final String PREFS = "ivy_user";
    private static final String KEY_TICKET = "ticket";
    private static final String KEY_UID = "uid";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getTicket());
    }

    public static long getUid() {
        return isLogin() ? prefs().getLong(KEY_UID, -1) : -1;
    }

    public static String getTicket() {
        return prefs().getString(KEY_TICKET, "");
    }

    /** Stores the session synchronously, so requests made right after see it. */
    public static void saveUser(UserTokenBean user) {
        prefs().edit()
                .putString(KEY_TICKET, user.getTicket() == null ? "" : user.getTicket())
                .putLong(KEY_UID, user.getUid())
                .commit();
    }

    public static void exitUser() {
        prefs().edit().clear().commit();
    }
}
