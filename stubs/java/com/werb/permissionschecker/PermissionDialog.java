// Stand-in for PermissionsChecker's PermissionDialog: tells that permissions are missing; "设置" opens the app's
// settings screen (for a result when a request code is given), "取消" closes it and calls the OnCancelListener.
package com.werb.permissionschecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionDialog {

    public interface OnCancelListener {
        void onCancel();
    }

    private final Activity mActivity;
    private final OnCancelListener mListener;
    private final int mRequestCode;

    public PermissionDialog(Activity activity, OnCancelListener listener, int requestCode) {
        mActivity = activity;
        mListener = listener;
        mRequestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("缺少权限，当前功能无法使用。\n请点击“设置”-“权限”，打开所需权限。")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        if (mRequestCode >= 0) {
                            mActivity.startActivityForResult(intent, mRequestCode);
                        } else {
                            mActivity.startActivity(intent);
                        }
                    }
                })
                .show();
    }
}
