/*
 * Tests the transfer list screen and the floating button that opens it, using TransferHost to
 * start uploads and downloads on the SuspensionUtil service. Rows live in the static
 * SuspensionUtil.progressBeans list, and task progress lives in the static upTaskState and
 * downTaskState fields, which the tests read directly. In these tests -1 means ended or cancelled,
 * 0 running, 1 stopped and 2 failed. Whether an upload reached the server is checked through the
 * userMediaList count. Because this state is static, setUp and tearDown both reset it.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.ProgressBean;
import com.qualaro.ivy.ui.adapter.ProgressDetailAdapter2;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.SuspensionUtil2;
import com.qualaro.ivy.utils.TransferHost;
import com.qualaro.ivy.utils.download.breakpoint.DownloadInfo;
import com.qualaro.ivy.utils.download.breakpoint.DownloadManager;
import com.qualaro.ivy.widget.SuspensionButton;
import com.qualaro.ivy.widget.SuspensionButton2;
import com.qualaro.ivy.widget.SuspensionButton3;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressDetailsActivityTest {
    private IvyServer server;
    /**
     * The floating button from the last details() call, kept so a test can check whether it is
     * hidden or shown again after the list closes.
     */
    private SuspensionButton button;
    private long uid;
    /**
     * The opened list screen's controller, destroyed in tearDown; it stays null in tests that
     * never open the list.
     */
    private ActivityController<ProgressDetailsActivity> screen;

    @Before
    public void setUp() {
        // TransferHost.reset hands back the server. uid is the new logged-in user whose media
        // movies() counts.
        server = TransferHost.reset();
        uid = TestLogin.newUser();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        // Reset again so task rows and states do not leak into the next test.
        TransferHost.reset();
    }

    /** Taps the floating button, as the user does, and shows the screen it opens. */
    private ProgressDetailsActivity details(SuspensionUtil service) {
        // The click hides the button and records a start intent for the list. The intent needs
        // FLAG_ACTIVITY_NEW_TASK because it comes from a service context. Robolectric then builds
        // the activity from that exact intent and takes it through setup. The screen and button
        // fields are set as a side effect.
        button = TransferHost.button(service);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        Intent next = Host.nextStarted();
        assertEquals(ProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // started from a service
        screen = Robolectric.buildActivity(ProgressDetailsActivity.class, next).setup();
        return screen.get();
    }

    private List<String> texts(ProgressDetailsActivity screen) {
        return Host.texts(screen);
    }

    /**
     * Number of entries in the user's userMediaList: 0 before an upload lands and 1 after.
     */
    private int movies() {
        return new JsonParser().parse(server.call("userMediaList", UserInfoManager.getTicket(), "user_id", "" + uid))
                .getAsJsonObject().getAsJsonArray("data").size();
    }

    @Test
    public void rowsFollowTheUploadAndTheScreenClosesWhenItSucceeds() {
        ProgressDetailsActivity screen = details(TransferHost.upload("进度"));
        assertTrue(texts(screen).toString(), texts(screen).containsAll(java.util.Arrays.asList("传输列表", "进度", "正在上传审核0%", "暂停", "取消")));
        // The screen finishes itself when the upload succeeds; the wait allows up to 20 s.
        Host.until("upload", screen::isFinishing, 20000);
        // Reads the adapter's private upLoadProTv field through reflection to see the last
        // progress text written to the row.
        TextView row = ReflectionHelpers.getField(screen.progressDetailsRv.getAdapter(), "upLoadProTv");
        assertEquals("正在上传审核100%", row.getText().toString());
        assertTrue(TransferHost.EVENTS.contains("progressBack"));
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1, movies());
    }

    @Test
    public void pauseHoldsTheUploadAndRetryRunsItAgain() {
        ProgressDetailsActivity screen = details(TransferHost.upload("暂停再传"));
        // The same stop view toggles: the first tap pauses the upload, and the second tap retries
        // it.
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("上传出错", "重试")));
        assertTrue(SuspensionUtil.upTaskState > 0); // stopped (1), or failed (2) when the cover put was under way
        // Waits 1.5 s to confirm that nothing is uploaded while the task is paused.
        Host.idle(1500);
        assertEquals(0, movies());
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        assertTrue(texts(screen).contains("暂停"));
        Host.until("upload", screen::isFinishing, 20000);
        assertEquals(1, movies());
    }

    @Test
    public void aFailedUploadIsMarkedAndCancelRemovesIt() {
        // With the user logged out, the upload fails: the service posts progressErr, sets state 2
        // and shows the button's progress_err marker.
        UserInfoManager.exitUser();
        SuspensionUtil service = TransferHost.upload("失败");
        Host.until("failure", () -> TransferHost.EVENTS.contains("progressErr"), 5000);
        assertEquals(2, SuspensionUtil.upTaskState);
        assertEquals(View.VISIBLE, TransferHost.button(service).findViewById(R.id.progress_err).getVisibility());
        ProgressDetailsActivity screen = details(service);
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("上传出错", "重试")));
        // Cancel asks for confirmation first; only the positive button removes the task.
        screen.findViewById(R.id.progress_details_item_cancel).performClick();
        Host.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("影片正在上传,取消后将无法保存该影片，你确定要取消该操作吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        // With the only task gone, the list is empty, the state is back to -1, the screen closes
        // and the button stays hidden.
        assertEquals(0, SuspensionUtil.progressBeans.size());
        assertEquals(-1, SuspensionUtil.upTaskState);
        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void cancellingOneTaskLeavesTheOtherRow() {
        UserInfoManager.exitUser();
        SuspensionUtil service = TransferHost.upload("失败");
        Host.until("failure", () -> TransferHost.EVENTS.contains("progressErr"), 5000);
        // A second, download row is added so that cancelling the first row (the failed upload)
        // leaves one row and keeps the screen open.
        TransferHost.download("下载中", "http://127.0.0.1:9/media/movie1.mp4");
        ProgressDetailsActivity screen = details(service);
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("失败", "下载中")));
        screen.findViewById(R.id.progress_details_item_cancel).performClick();
        Host.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertFalse(screen.isFinishing());
        assertTrue(texts(screen).contains("下载中") && !texts(screen).contains("失败"));
        // The third and fourth on-screen texts must be the remaining download's 0% progress and
        // its pause label.
        assertEquals(java.util.Arrays.asList("正在下载0%", "暂停"), texts(screen).subList(2, 4));
        assertEquals(1, SuspensionUtil.progressBeans.size());
        assertEquals(0, SuspensionUtil.downTaskState);
    }

    @Test
    public void aFinishedDownloadTakesEveryDownloadRowOff() {
        UserInfoManager.exitUser();
        TransferHost.upload("失败");
        Host.until("failure", () -> TransferHost.EVENTS.contains("progressErr"), 5000);
        // The first download targets a path under gone/ and ends in state 2. The second, at
        // media/movie1.mp4, finishes with state -1. Only the failed upload's row survives, so the
        // finished download also takes the failed download's row off.
        TransferHost.download("不在了", server.baseUrl() + "gone/movie2.mp4");
        Host.until("the download's failure", () -> SuspensionUtil.downTaskState == 2, 10000);
        TransferHost.download("下载", server.baseUrl() + "media/movie1.mp4");
        Host.until("the download", () -> SuspensionUtil.downTaskState == -1, 20000);
        assertEquals(1, SuspensionUtil.progressBeans.size()); // the failed upload's row
    }

    @Test
    public void cancellingWhileTheTokenIsOnItsWayUploadsNothing() {
        TransferHost.upload("取消");
        MessageEvent cancel = new MessageEvent("progressCancel"); // as 取消, then 确定, on the list
        // Targets row 0 and is posted right after the upload starts, before any progress_up event.
        cancel.setPosition(0);
        cancel.setState(0);
        EventBus.getDefault().post(cancel);
        Host.idle(3000);
        assertFalse(TransferHost.EVENTS.contains("progress_up"));
        assertEquals(0, movies());
    }

    @Test
    public void thePreMarshmallowPathHonoursACancelAndListsEachDownload() {
        // SuspensionUtil2 fills the same static progressBeans list. The cancelled upload's row
        // stays alongside the two download rows, for 3 rows in all.
        SuspensionUtil2 two = SuspensionUtil2.getInstance(Host.app());
        two.setUploadContentRequest(TransferHost.request("取消"), TransferHost.clip());
        two.upLoadCancel();
        Host.idle(3000);
        assertEquals(0, movies());
        two.initDownLoad(TransferHost.movie("一", server.baseUrl() + "gone/movie1.mp4"));
        two.initDownLoad(TransferHost.movie("二", server.baseUrl() + "gone/movie2.mp4"));
        assertEquals(3, SuspensionUtil.progressBeans.size());
        // A restart points DownloadManager's private info at the latest queued download, movie2,
        // without adding a row.
        two.downLoadRestart();
        DownloadInfo info = ReflectionHelpers.getField(DownloadManager.getInstance(), "info");
        assertEquals(server.baseUrl() + "gone/movie2.mp4", info.getUrl());
        assertEquals(3, SuspensionUtil.progressBeans.size());
    }

    @Test
    public void aStoppedServiceTakesItsFloatingButtonOffTheScreen() {
        // startCommand(0, 1) passes flags 0 and start id 1. Destroying the service must detach its
        // floating button and take it off EventBus.
        ServiceController<SuspensionUtil> c = Robolectric.buildService(SuspensionUtil.class).create().startCommand(0, 1);
        SuspensionButton b = TransferHost.button(c.get());
        Host.idle(100);
        assertTrue(b.isAttachedToWindow());
        c.destroy();
        Host.idle(100);
        assertFalse(b.isAttachedToWindow());
        assertFalse(EventBus.getDefault().isRegistered(b));
    }

    @Test
    public void floatingButtonsLeaveTheBusWhenTakenOffTheScreen() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ViewGroup content = demo.findViewById(android.R.id.content);
        // Each of the three floating button classes must unregister from EventBus when it is
        // detached from a window.
        for (View b : java.util.Arrays.asList(new SuspensionButton(demo), new SuspensionButton2(demo), new SuspensionButton3(demo))) {
            content.addView(b);
            content.removeView(b);
            assertFalse(EventBus.getDefault().isRegistered(b));
        }
    }

    @Test
    public void aFloatingButtonBuiltFromALayoutOpensTheList() {
        // One bean is added so the button has a task to open. The button is built with a null
        // AttributeSet, as from a layout, and is taken off EventBus right away.
        SuspensionUtil.progressBeans.add(new ProgressBean());
        SuspensionButton2 b = new SuspensionButton2(Host.app(), null);
        EventBus.getDefault().unregister(b);
        // A DOWN then an UP at the same point (5, 5), with no move in between, acts as a tap and
        // starts the list.
        b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent next = Host.nextStarted();
        assertEquals(ProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void leavingShowsTheFloatingButtonAgainWhileTasksRemain() {
        UserInfoManager.exitUser();
        SuspensionUtil service = TransferHost.upload("留下");
        Host.until("failure", () -> TransferHost.EVENTS.contains("progressErr"), 5000);
        ProgressDetailsActivity screen = details(service);
        // Going back while a task remains shows the floating button again.
        screen.findViewById(R.id.progress_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void theFloatingButtonWithoutTasksSaysDataErrorAndHides() {
        // The service runs with no tasks. Clicking the button then shows the data error toast,
        // hides the button and starts nothing.
        Host.app().startService(new Intent(Host.app(), SuspensionUtil.class));
        button = TransferHost.button(TransferHost.runService());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void demoShowsTwoSampleRows() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // DemoActivity fills progressBeans with one upload and one download sample row.
        assertEquals(2, SuspensionUtil.progressBeans.size());
        assertTrue(Host.texts(demo).containsAll(java.util.Arrays.asList("正在上传审核0%", "正在下载0%", "暂停", "取消")));
        ProgressDetailAdapter2 rows = (ProgressDetailAdapter2) ((RecyclerView) demo.findViewById(R.id.progress_details_rv)).getAdapter();
        rows.upload(0, 0); // the totals are not known yet
        rows.download(0, 0);
        // Zero totals leave both rows at 0%.
        assertTrue(Host.texts(demo).containsAll(java.util.Arrays.asList("正在上传审核0%", "正在下载0%")));
    }
}
