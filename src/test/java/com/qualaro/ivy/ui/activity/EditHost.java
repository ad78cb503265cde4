package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.TestLogin;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ivyserver.IvyServer;

/** Shared steps of the profile-editing and settings tests: a fresh account, the texts a screen shows. */
final class EditHost {
    private static final Random RANDOM = new Random();

    private EditHost() {
    }

    /** A new mobile number no account holds yet (135xxxxxxxx). */
    static String freshMobile() {
        return "135" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new account (password 123456) on the server stand-in, logs the app in as it, returns its mobile. */
    static String newUser() {
        IvyServer server = Host.start();
        String mobile = freshMobile();
        server.call("sendSms", null, "mobile", mobile);
        server.call("register", null, "mobile", mobile, "password", "123456", "smscode", server.lastSmsCode(mobile));
        TestLogin.as(mobile);
        return mobile;
    }

    /**
     * Taps the view and lets the main looper run, as a user's next tap comes frames later: ButterKnife's
     * debouncing (a static flag) ignores further clicks until its re-enable runnable has run.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(100);
    }

    /** The visible texts of the activity's window, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of the dialogs shown so far, open or closed again. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
