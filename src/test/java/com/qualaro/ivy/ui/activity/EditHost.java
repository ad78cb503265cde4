package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.qualaro.ivy.Host;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the profile-editing and settings tests: taps, the texts of dialogs, a view of a type. */
final class EditHost {
    private EditHost() {
    }

    /**
     * Taps the view and lets the main looper run, as a user's next tap comes frames later: ButterKnife's
     * debouncing (a static flag) ignores further clicks until its re-enable runnable has run.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(100);
    }

    /** The texts of the dialogs shown so far, open or closed again. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            out.addAll(Host.texts(dialog.getWindow().getDecorView()));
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
}
