/*
 * Drives MainActivity against the test server: the bottom tabs, the record button's checks, the
 * version check and push registration that run on opening, and quitting on a second back press.
 * open destroys any earlier screen and builds a new one, idling 1.5 s so the startup requests can
 * answer; click taps and idles 300 ms. Helpers fake the network state and the installed version
 * name the screen reads. SuspensionUtil.upTaskState is a static that the record button reads, so
 * tearDown sets it back to -1 to keep one test's value out of the next.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.fragment.HomeScreen;
import com.qualaro.ivy.ui.fragment.MovieListFragment;
import com.qualaro.ivy.utils.SuspensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import ivyserver.IvyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private IvyServer server;
    /**
     * Kept so open and tearDown can destroy the current screen before a new one is built or the
     * test ends.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Host.start();
    }

    @After
    public void tearDown() {
        // The static outlives the test, so it is reset first; the idle then runs whatever the last
        // step posted before the screen is torn down.
        SuspensionUtil.upTaskState = -1;
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // Destroying the earlier screen keeps two MainActivity instances from both answering
        // events and dialogs.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.idle(1500);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Host.idle(300);
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise the test reports a connected mobile
        // network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void installedVersion(String version) {
        // Rewrites the version name in the package info the shadow package manager returns, so the
        // next open compares it with the server's version.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionName = version;
    }

    /**
     * Checks that the latest dialog is the not-logged-in one, confirms it and expects
     * LoginActivity to start; nothing actually logs in, so the caller's tab does not change.
     */
    private static AlertDialog loginDialogConfirmed() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您尚未登录", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        return dialog;
    }

    private ViewPager pager() {
        return main.findViewById(R.id.viewPager_main);
    }

    @Test
    public void doubleTapOnHomeLabelRefreshesTheFeed() {
        open();
        MovieListFragment feed = HomeScreen.feed(main, "recommend");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getView();
        int likes = HomeScreen.likes(feed, 0);
        String other = TestLogin.other();
        String movieId = String.valueOf(HomeScreen.movie(feed, 0).getId());
        // Another user likes the first movie on the server, and the feed shows the new count only
        // after it refreshes.
        server.call("likeMedia", other, "media_id", movieId);

        // A single tap on the home label followed by 1 s must not refresh, so the like count stays
        // the same.
        click(R.id.textView_main_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(swipe.isRefreshing());
        assertEquals(likes, HomeScreen.likes(feed, 0));
        // Two taps 200 ms apart, with no idle after the second, count as a double tap, and the
        // spinner shows at once.
        main.findViewById(R.id.textView_main_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.findViewById(R.id.textView_main_home).performClick();
        assertTrue(swipe.isRefreshing());
        // Looper time passes and then the test idles, so the reload can answer; the count now
        // includes the other user's like.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Host.idle(800);
        assertFalse(swipe.isRefreshing());
        assertEquals(likes + 1, HomeScreen.likes(feed, 0));
        // Undoes the like, so the seed movie's count is as it was before the test.
        server.call("unLikeMedia", other, "media_id", movieId);
    }

    @Test
    public void myTabNeedsNetworkAndLogin() {
        open();
        // Offline, tapping the user tab shows the network toast; online but logged out, the login
        // dialog appears and the pager stays on page 0.
        network(false);
        click(R.id.textView_main_user);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        network(true);
        click(R.id.layout_main_user);
        loginDialogConfirmed();
        assertEquals(0, pager().getCurrentItem());

        // Once logged in, the user tab shows page 1 and its label turns red while the home label
        // does not.
        TestLogin.as("13800000002");
        click(R.id.textView_main_user);
        assertEquals(1, pager().getCurrentItem());
        int red = main.getResources().getColor(R.color.color_main_red);
        assertEquals(red, ((TextView) main.findViewById(R.id.textView_main_user)).getCurrentTextColor());
        assertNotEquals(red, ((TextView) main.findViewById(R.id.textView_main_home)).getCurrentTextColor());
        click(R.id.layout_main_home); // beside the label
        assertEquals(0, pager().getCurrentItem());
        click(R.id.textView_main_user);

        // An exitUser event sends the pager back to home and turns the home label red again, with
        // no idle needed before the check.
        EventBus.getDefault().post(new MessageEvent("exitUser"));
        assertEquals(0, pager().getCurrentItem());
        assertEquals(red, ((TextView) main.findViewById(R.id.textView_main_home)).getCurrentTextColor());
    }

    @Test
    public void recordButtonChecksNetworkLoginPermissionsAndUploadThenOpensTheRecorder() {
        open();
        network(false);
        click(R.id.imageView_recording);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        network(true);
        click(R.id.layout_main_recording);
        loginDialogConfirmed();

        TestLogin.as("13800000001");
        // With the recording permissions denied, the tap asks for them, the camera among them,
        // under the request code the test answers below.
        shadowOf(Host.app()).denyPermissions(IvyConstants.PERMISSIONS_RECORDING);
        click(R.id.imageView_recording);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(15657, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        // Answers every permission with a denial by calling onRequestPermissionsResult directly,
        // one result per requested permission; the screen then shows a hint dialog.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(15657, request.requestedPermissions, results);
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Host.nextStarted(); // the system's permission request
        // Apart from the permission request nothing started, and above all not the recorder.
        assertNull(Host.nextStarted());

        Host.allowAll();
        // Permissions granted, but with upTaskState at 1 the button shows a toast and starts
        // nothing; at -1 it opens CameraActivity.
        SuspensionUtil.upTaskState = 1;
        click(R.id.layout_main_recording);
        assertEquals("当前正在上传任务，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        SuspensionUtil.upTaskState = -1;
        click(R.id.imageView_recording);
        assertEquals(CameraActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void versionCheckOffersAnOptionalOrAForcedUpdate() {
        open();
        // With the app's own version installed, no dialog shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An older version gets the version dialog with a cancel button; cancelling closes it and
        // starts nothing.
        installedVersion("0.9.5");
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本检测", shadowOf(dialog).getTitle().toString());
        assertEquals("有新版本\n1. 修复已知问题\n2. 优化播放体验", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(dialog.isShowing());
        assertNull(Host.nextStarted());

        // A still older version gets a dialog with no visible cancel that a touch outside cannot
        // dismiss; upgrading opens a VIEW intent for the APK at the server's base URL.
        installedVersion("0.8");
        open();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本检测", shadowOf(dialog).getTitle().toString());
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent browser = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "media/ivy-1.0.0.apk", browser.getDataString());
    }

    @Test
    public void pushIdIsRegisteredForTheLoggedInUser() {
        open();
        // The device has a push id from the start; posting login while logged out sends it, and
        // the settings keep no registration flag.
        String rid = JPushInterface.getRegistrationID(Host.app());
        assertFalse(rid.isEmpty());
        // logged out the server refuses the id, so it is not kept
        EventBus.getDefault().post(new MessageEvent("login"));
        Host.idle(500);
        assertFalse(SystemSettingManager.isRegistrationID());

        // Once logged in, the same event stores the id, and the server records it with the device
        // id for that mobile.
        TestLogin.as("13800000004");
        EventBus.getDefault().post(new MessageEvent("login"));
        Host.idle(500);
        assertEquals(rid, SystemSettingManager.readRegistrationID());
        assertArrayEquals(new String[]{rid, PhoneUtils.getDeviceId()}, server.pushIds("13800000004"));
    }

    @Test
    public void secondBackPressWithinTwoSecondsQuits() {
        open();
        // The first back press shows the quit tip and does not finish the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_client_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 2.1 s the first press has expired, so the next press only shows the tip again and
        // the third, inside the window, finishes the screen.
        Host.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
