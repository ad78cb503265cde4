package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.qualaro.ivy.Host;

import org.robolectric.shadows.ShadowToast;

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
        Host.until(null, () -> ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
