/*
 * Full-screen splash that obtains required permissions, then moves to MainActivity after a
 * two-second delay. onCreate requests the permissions in PERMISSIONS_CONTACTS_SPLASH if any are
 * missing. A full grant, or having them already, leads to checkMiUIPermission, which on MIUI
 * devices also checks the read_phone_state app-op. A refusal at either stage shows the checker's
 * dialog. Cancelling that dialog finishes the activity; otherwise the flow returns through
 * onActivityResult with code 15664, where the whole check starts again.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.werb.permissionschecker.PermissionChecker;
import com.werb.permissionschecker.PermissionDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SplashActivity extends BaseActivity
{

    @BindView(R.id.imageView_splash)
    ImageView mImageViewSplash;


    /**
     * One instance is shared between postDelayed and removeCallbacks, so onDestroy can cancel
     * exactly the pending run.
     */
    private SplashRunnable mSplashRunnable;
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPermissionChecker = new PermissionChecker(this);
        mSplashRunnable = new SplashRunnable();
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS_SPLASH))
        {
            mPermissionChecker.requestPermissions(15663);
        } else
        {
            checkMiUIPermission();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mImageViewSplash != null)
        {
            // Cancels the pending jump if the activity is destroyed within the two seconds, so
            // MainActivity is not started after the user has left.
            mImageViewSplash.removeCallbacks(mSplashRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 15664 is the code passed to showDialog. On return the permissions are checked from the
        // start: if they were granted elsewhere the flow continues, and if any are still missing a
        // fresh request is made.
        if (requestCode == 15664)
        {
            if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS_SPLASH))
            {
                mPermissionChecker.requestPermissions(15663);
            } else
            {
                checkMiUIPermission();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15663)
        {
            // Every result must be granted; a partial grant goes to the dialog just like a full
            // denial.
            if (mPermissionChecker.hasAllPermissionsGranted(grantResults))
            {
                checkMiUIPermission();
            } else
            {
                mPermissionChecker.showDialog(new PermissionDialog.OnCancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        SplashActivity.this.finish();
                    }
                }, 15664);
            }
        }
    }

    public void checkMiUIPermission()
    {
        if (isMIUI())
        {
            // When the app-op check fails, the denial dialog leads to the app's settings instead of
            // continuing: the runtime permissions are granted, so asking for them again would
            // answer at once and come back here.
            if (initMiuiPermission())
            {
                // Posting on the image view runs the runnable on the main thread after 2000 ms and
                // lets removeCallbacks on the same view cancel it.
                mImageViewSplash.postDelayed(mSplashRunnable, 2000);
            } else
            {
                mPermissionChecker.showDialog(new PermissionDialog.OnCancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        SplashActivity.this.finish();
                    }
                }, 15664);
            }
        } else
        {
            mImageViewSplash.postDelayed(mSplashRunnable, 2000);
        }
    }

    public boolean initMiuiPermission()
    {
        // Below API 23, where permissions are granted at install, this returns true, so on such
        // devices checkMiUIPermission schedules the splash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
            // 0允许，1禁用
            int checkOp = appOpsManager.checkOp("android:read_phone_state", Binder.getCallingUid(), this.getPackageName());
            // Only MODE_IGNORED counts as denied; MODE_ALLOWED, MODE_DEFAULT and MODE_ERRORED all
            // return true.
            return checkOp != AppOpsManager.MODE_IGNORED;
        } else
        {
            return true;
        }
    }

    public boolean isMIUI()
    {
        // 1.获取手机厂商： Build.MANUFACTURER
        String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        // The comparison is exact and case-sensitive, so any other manufacturer string returns
        // false without reading any file.
        if (manufacturer.equals("Xiaomi"))
        {
            System.out.println("this is a xiaomi device");
        } else
        {
            return false;
        }
        // 2.小米系统版本: ro.miui.ui.version.code ro.miui.ui.version.name ro.miui.internal.storage
        Properties prop = new Properties();
        // Try-with-resources closes the stream. If the file cannot be opened or read, the device
        // is treated as not MIUI and the splash goes ahead without the app-op check.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")))
        {
            prop.load(in);
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        // Any one of the three keys being present is enough; their values are not read.
        return prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null;
    }

    private class SplashRunnable implements Runnable
    {

        @Override
        public void run()
        {
            // Finishing after starting MainActivity removes the splash from the back stack, so
            // Back from the main screen does not return here.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            SplashActivity.this.finish();
        }
    }

}
