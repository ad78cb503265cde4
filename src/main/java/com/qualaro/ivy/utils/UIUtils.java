/*
 * Displays short toasts with the application instance as context, so no Activity has to be passed
 * in.
 */
package com.qualaro.ivy.utils;

import android.widget.Toast;

import com.qualaro.ivy.app.IvyApp;

/**
 * Shows toasts through a single reused Toast instance.
 */
public class UIUtils {
    private static Toast toast = null;

    public static void showShort(String text) {
        if (toast == null) {
            // Built on the first call only; later calls swap the text and show again.
            toast = Toast.makeText(IvyApp.getInstance(), null, Toast.LENGTH_SHORT);
            toast.setText(text);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
