/*
 * Drives MovieEditActivity, the publish screen for a recorded clip, against a local IvyServer that
 * TransferHost resets before and after each test. setUp fixes a clip path and a device location at
 * 39.9142, 116.4108, and open passes the clip as Key_VideoPath. Tests then pick categories, a
 * place from MapActivity, privacy and a title, and press publish. Publishing refuses, each with
 * its own toast, a missing category, a blank title or a running upload, and without overlay
 * permission it asks for that first. Once the upload service starts, TransferHost.runService runs
 * it so the result can be read back from the server.
 */
package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.network.RetrofitClient;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.TransferHost;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import ivyserver.IvyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieEditActivityTest {
    /**
     * The server returned by reset, used to read the published movie back through its API.
     */
    private IvyServer server;
    /**
     * Path of the local clip; the upload test compares the uploaded bytes with this file.
     */
    private String clip;
    private ActivityController<MovieEditActivity> controller;
    private MovieEditActivity edit;

    @Before
    public void setUp() {
        server = TransferHost.reset();
        clip = TransferHost.clip();
        TransferHost.at(39.9142, 116.4108);
    }

    @After
    public void tearDown() {
        // Every test calls open, so controller is always set by this point.
        controller.destroy();
        // Resetting again keeps this test's server state out of the next test.
        TransferHost.reset();
    }

    private void open() {
        controller = Robolectric.buildActivity(MovieEditActivity.class,
                new Intent(Host.app(), MovieEditActivity.class).putExtra("Key_VideoPath", clip)).setup();
        edit = controller.get();
        Host.idle(300);
    }

    /**
     * Taps the category label in the row at this adapter position; the row must already be laid
     * out, or the view holder lookup gives null.
     */
    private void tag(int position) {
        edit.mRecyclerViewType.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textView_adapter_movieTag).performClick();
    }

    /**
     * Sets the title and presses the share button; callers then read the latest toast or the
     * started service.
     */
    private void publish(String title) {
        edit.mClearEditTextMovieEditTitle.setText(title);
        edit.mButtonShareSure.performClick();
        Host.idle(50);
    }

    /** Taps the location, picks the map's row as the user does, and comes back. */
    private void pick(int row) {
        edit.mTextViewLocation.performClick();
        Host.idle(50);
        // Host.launch turns the intent the location tap started into a running MapActivity. Row 0
        // is 不使用地址, meaning no address, and the rows after it are nearby places, nearest first.
        MapActivity map = Host.launch(Host.nextStarted());
        Host.idle(200);
        map.mRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.idle(100);
        // Choosing a row finishes the map, and its choice comes back to the edit screen.
        assertTrue(map.isFinishing());
    }

    @Test
    public void previewLoopsTheClipAndTheLocationIsFilledIn() {
        open();
        GSYVideoView player = edit.mIvyVideoPlayer;
        // The player gets the clip path itself, and it is still playing after 2.5 s of idling.
        assertEquals(clip, ReflectionHelpers.getField(player, "mUrl"));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        Host.idle(2500);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The address comes from the device location without the user touching anything, and the
        // location box is ticked.
        assertEquals("北京市东城区王府井大街255号", edit.mTextViewLocation.getText().toString());
        assertTrue(edit.mCheckBoxLocation.isChecked());
    }

    @Test
    public void aPlaceChosenOnTheMapReplacesTheLocationAndNoAddressUnticksIt() {
        open();
        // Row 2 is the second-nearest place, and its address replaces the filled-in one. Row 0
        // clears the text and unticks the box.
        pick(2);
        assertEquals("北京市东城区东单北大街120号", edit.mTextViewLocation.getText().toString());
        assertTrue(edit.mCheckBoxLocation.isChecked());
        pick(0);
        assertEquals("", edit.mTextViewLocation.getText().toString());
        assertFalse(edit.mCheckBoxLocation.isChecked());
    }

    @Test
    public void categoriesComeFromTheServerAndTheRetryViewLoadsThemAgain() {
        String api = RetrofitClient.getBaseUrl();
        // Points the stored API base at an address where nothing answers, so loading categories
        // fails and the retry text shows. Restoring the saved base before the tap is all the retry
        // needs to load them.
        Host.app().getSharedPreferences("ivy_settings", 0).edit().putString("api_base_url", "http://127.0.0.1:9/").commit();
        open();
        Host.idle(1000);
        assertTrue(Host.texts(edit).contains("加载失败，点击重试"));
        Host.app().getSharedPreferences("ivy_settings", 0).edit().putString("api_base_url", api).commit();
        ((ViewGroup) edit.mRecyclerViewType.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        Host.idle(500);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("搞笑", "美食", "旅行")));
    }

    @Test
    public void publishUploadsCoverAndClipAndThePrivateMovieShowsOnTheUsersPageWithItsPlace() throws Exception {
        long uid = TestLogin.newUser();
        open();
        // Row 1 is the nearest place; the server later returns its address, 北京市东城区王府井大街263号, for
        // the published movie.
        pick(1);
        tag(1);
        edit.mRadioButtonMovieEditPrivate.performClick();
        publish("我的短片");
        TransferHost.runService();
        // The upload is over when SuspensionUtil.upTaskState is back at -1 and a progressSuccess
        // event has been seen, allowed up to 20 s.
        Host.until("upload", () -> SuspensionUtil.upTaskState == -1 && TransferHost.EVENTS.contains("progressSuccess"), 20000);
        assertTrue(edit.isFinishing());
        assertEquals("影片上传审核成功", ShadowToast.getTextOfLatestToast());
        JsonObject movie = new JsonParser().parse(server.call("userMediaList", UserInfoManager.getTicket(), "user_id", "" + uid))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("我的短片", movie.get("title").getAsString());
        assertEquals(1, movie.get("is_private").getAsInt());
        // The stored media URL serves exactly the clip's bytes.
        try (InputStream in = new URL(movie.get("media").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(clip)), in.readAllBytes());
        }
        JsonObject detail = new JsonParser().parse(server.call("mediaDetail", UserInfoManager.getTicket(), "media_id",
                movie.get("id").getAsString())).getAsJsonObject().getAsJsonObject("data");
        assertEquals("北京市东城区王府井大街263号", detail.get("address").getAsString());
        assertTrue(detail.get("cover").getAsString().endsWith(".png"));
    }

    @Test
    public void anUntickedLocationIsNotSent() {
        open();
        // The location fills in asynchronously, so the test waits for the tick before clearing it.
        Host.until("the location", edit.mCheckBoxLocation::isChecked, 3000);
        edit.mCheckBoxLocation.performClick();
        tag(0);
        publish("标题");
        // With the box unticked, the request the screen built carries an empty location string.
        assertEquals("", ((MovieUploadRequest) ReflectionHelpers.getField(edit, "uploadContentRequest")).getLocation());
    }

    @Test
    public void publishChecksCategoryTitleAndARunningUpload() {
        open();
        publish("标题");
        assertEquals("请选择影片类别", ShadowToast.getTextOfLatestToast());
        tag(0);
        publish("   ");
        assertEquals("请为你的影片取名", ShadowToast.getTextOfLatestToast());
        // An upTaskState of 0 marks an upload as running; the screen then starts no service and
        // stays open.
        SuspensionUtil.upTaskState = 0;
        publish("标题");
        assertEquals("当前正在上传任务，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedService());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void withoutOverlayPermissionItsSettingsOpenAndTheServiceStartsOnceGranted() {
        // Without overlay permission, publish opens the overlay settings for a result with code
        // 15664. On return the screen checks the permission again and ignores the result code, so
        // RESULT_CANCELED counts as success once permission is granted.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        tag(0);
        publish("标题");
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(15664, asked.requestCode);
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedService());
        // A second publish asks again; granting before the result arrives lets the service start
        // and report progress.
        publish("标题");
        asked = shadowOf(edit).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        TransferHost.runService();
        assertTrue(TransferHost.EVENTS.containsAll(Arrays.asList("upload_progress_start", "upload_progress")));
    }
}
