/*
 * Tests the splash screen's permission flow. With every permission granted, it starts MainActivity
 * after about two seconds and finishes. When every requested permission is denied, it shows a
 * dialog whose negative button finishes the splash without starting any explicit component.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qualaro.ivy.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void allowedPermissionsOpenMainAfterTwoSeconds() {
        Host.allowAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 100 ms nothing has started; 2000 ms more passes the delay.
        Host.idle(100);
        assertNull(Host.nextStarted());
        Host.idle(2000);
        Intent next = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsShowDenialDialogWhoseCancelEndsTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The same request code is passed back in the result below; every requested permission is
        // reported denied.
        assertEquals(15663, shadowOf(splash).getLastRequestedPermission().requestCode);
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(15663, asked, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(2100);
        assertTrue(splash.isFinishing());
        // Drains every recorded start; an intent naming an explicit component would fail the test.
        for (Intent started = Host.nextStarted(); started != null; started = Host.nextStarted()) {
            assertNull(started.getComponent());
        }
    }
}
