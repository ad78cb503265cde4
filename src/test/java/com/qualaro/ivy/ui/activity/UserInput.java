package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;

import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.BooleanSupplier;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;

/** A user on one screen of the account tests: types, clicks, and waits for the toast that answers. */
final class UserInput {
    private final Activity activity;
    /** Toasts shown before the last action. */
    int toasts;

    UserInput(Activity activity) {
        this.activity = activity;
    }

    void type(int id, String text) {
        toasts = ShadowToast.shownToastCount();
        ((TextView) activity.findViewById(id)).setText(text);
        Host.idle(200);
    }

    void click(int id) {
        toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        Host.idle(200);
    }

    /** Waits for a toast after the last action (the server's reply) and checks its text. */
    void assertToast(String text) {
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Host.idle(100);
        }
    }

    /** A mobile no one has registered yet. */
    static String freshMobile() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers the mobile with password abc_123 on the server; returns the reply's data (ticket, uid, tags). */
    static JsonObject newUser(IvyServer server, String mobile) {
        server.call("sendSms", null, "mobile", mobile);
        String reply = server.call("register", null, "mobile", mobile, "password", "abc_123", "smscode", server.lastSmsCode(mobile));
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }
}
