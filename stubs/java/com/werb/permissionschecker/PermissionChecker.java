// Stand-in for PermissionsChecker's PermissionChecker: checks runtime permissions of an Activity, requests the ones
// found missing, reads the grant results and shows the denial dialog (PermissionDialog).
package com.werb.permissionschecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    private final Activity mActivity;
    private String[] mPermissions = new String[0];

    public PermissionChecker(Activity activity) {
        mActivity = activity;
    }

    /** True when any of the permissions is not granted; they are kept for requestPermissions. */
    public boolean isLackPermissions(String[] permissions) {
        mPermissions = permissions;
        return lacking().length > 0;
    }

    private String[] lacking() {
        List<String> lacking = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        return lacking.toArray(new String[0]);
    }

    /** Asks for the missing ones of the permissions last checked (all of them when none is missing). */
    public void requestPermissions(int requestCode) {
        if (mPermissions.length == 0) {
            return;
        }
        String[] lacking = lacking();
        ActivityCompat.requestPermissions(mActivity, lacking.length > 0 ? lacking : mPermissions, requestCode);
    }

    /** True when every result is granted; empty results mean the request was interrupted. */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Denial dialog; its settings button opens the app's settings, cancel just closes it. */
    public void showDialog() {
        new PermissionDialog(mActivity, null, -1).show();
    }

    /** Denial dialog; settings are opened for a result with requestCode, cancel calls the listener. */
    public void showDialog(PermissionDialog.OnCancelListener listener, int requestCode) {
        new PermissionDialog(mActivity, listener, requestCode).show();
    }
}
