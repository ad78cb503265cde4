/*
 * Tests the settings screen for a newly logged-in user on the in-process server. open builds and
 * resumes SettingActivity, then idles 800 ms for its start-up work. tap clicks through EditHost,
 * idles 700 ms and returns the latest toast. So an assertion on tap's result reads whatever toast
 * is latest after that tap, which may be an older one if the tap showed none.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private IvyServer server;
    private SettingActivity activity;

    @Before
    public void setUp() {
        server = Host.start();
        TestLogin.newUser();
    }

    private void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Host.idle(800);
    }

    private String tap(int id) {
        EditHost.click(activity, id);
        Host.idle(700);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsVersionAndCacheSizeQuietlyChecksTheVersionAndClearsTheCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Writes 2048 bytes to the internal cache and 1024 to the external cache. External storage
        // is marked mounted first so that getExternalCacheDir is available. 3072 / 1024 = 3, shown
        // as "3.00KB".
        Files.write(new File(Host.app().getCacheDir(), "glide.0").toPath(), new byte[2048]);
        File external = new File(Host.app().getExternalCacheDir(), "movie.tmp");
        Files.write(external.toPath(), new byte[1024]);
        open();
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("1.0.0") && texts.contains("3.00KB"));
        // The version check on opening shows neither a toast nor a dialog.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("缓存清理成功", tap(R.id.superTextView_user_cache));
        // After clearing, the size reads 0B and the external cache file is deleted.
        assertTrue(Host.texts(activity).contains("0B"));
        assertFalse(external.exists());
    }

    @Test
    public void togglesAutoplayOnMobileData() {
        open();
        assertEquals("数据流量自动播放已打开", tap(R.id.superTextView_user_gprs));
        assertTrue(SystemSettingManager.isAutoPlay());
        // Reopened so that the second tap starts from the saved "on" state and turns autoplay off.
        open();
        assertEquals("数据流量自动播放已关闭", tap(R.id.superTextView_user_gprs));
        assertFalse(SystemSettingManager.isAutoPlay());
    }

    @Test
    public void opensTheAgreementAndTheAboutPageWhoseBackArrowCloses() {
        open();
        EditHost.click(activity, R.id.superTextView_user_protocol);
        Intent agreement = Host.nextStarted();
        assertEquals(UserProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page is given the agreement_url string resource in its "url" extra.
        assertEquals(activity.getString(R.string.agreement_url), agreement.getStringExtra("url"));
        EditHost.click(activity, R.id.superTextView_user_aboutUs);
        AboutIvyActivity about = Host.launch(Host.nextStarted());
        assertTrue(Host.texts(about).contains("记录和分享你的短片"));
        Toolbar toolbar = about.findViewById(R.id.toolbar_user_about);
        // The back arrow is the ImageButton that EditHost.find locates inside the about page's
        // toolbar.
        EditHost.find(toolbar, ImageButton.class).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logsOutBackToLogin() {
        // The ticket is read before logging out, so the server can confirm afterwards with code
        // 401 that the ticket was invalidated.
        String ticket = UserInfoManager.getTicket();
        open();
        assertEquals("退出成功", tap(R.id.textView_user_quit));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(UserInfoManager.isLogin());
        assertTrue(server.call("getUserInfo", ticket).contains("\"code\":401"));
    }

    @Test
    public void aRefusedLogOutKeepsTheScreen() {
        // Logging the ticket out on the server first makes the app's own logout fail with the
        // expired-login toast: no login screen starts and the settings screen stays open.
        server.call("logOut", UserInfoManager.getTicket());
        open();
        assertEquals("登录已过期，请重新登录", tap(R.id.textView_user_quit));
        assertNull(Host.nextStarted());
        assertFalse(activity.isFinishing());
    }
}
