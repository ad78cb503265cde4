/*
 * Drives MoviePlayActivity, the full-screen player, over a list of the public seed movies, and
 * checks its gestures, accelerometer handling, side buttons and download path. open passes the
 * list, a start position and a currentPosition of 500 as extras, and adds an accelerometer so tilt
 * can deliver readings. Touches go to the touch_layout overlay at fractions of its size. current
 * maps the shown title back to its MovieBean, so assertions follow whichever movie the screen has
 * moved to. setUp and tearDown reset SuspensionUtil's static flags and the events recorder, which
 * collects the bus events each action posts.
 */
package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.MessageEventMediaCollect;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayActivityTest {

    private ActivityController<MoviePlayActivity> controller;
    private MoviePlayActivity play;
    private GSYVideoView player;
    /**
     * The list handed to the screen, in the same order; it is used to map titles back to beans.
     */
    private List<MovieBean> movies;
    private MovieUsers.Events events;

    @Before
    public void setUp() {
        Host.start();
        events = new MovieUsers.Events().register();
        // SuspensionUtil's fields are static and outlive a test. A downTaskState of -1 lets a
        // download click proceed, while 0 is refused as a running task.
        SuspensionUtil.isStarted = false;
        SuspensionUtil.downTaskState = -1;
    }

    @After
    public void tearDown() {
        events.unregister();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SuspensionUtil.downTaskState = -1;
    }

    /** The player on the public seed movies, as MovieListFragment starts it, playing the one at the position. */
    private void open(int position) {
        movies = new ArrayList<>();
        for (MovieBean m : MovieUsers.recommended()) {
            // Keeps only ids of at most 6, the public seed movies.
            if (m.getId() <= 6) {
                movies.add(m);
            }
        }
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        // The screen's listener is fed through the default accelerometer, which the shadow sensor
        // manager has only once it is added here.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(Host.app(), MoviePlayActivity.class).putExtra("MovieList", new ArrayList<>(movies))
                .putExtra("position", position).putExtra("currentPosition", 500L);
        controller = Robolectric.buildActivity(MoviePlayActivity.class, intent).setup();
        play = controller.get();
        player = play.findViewById(R.id.video_player_moviePlay);
        Host.idle(100);
    }

    /** The movie whose title shows. */
    private MovieBean current() {
        for (MovieBean m : movies) {
            if (m.getTitle().equals(title())) {
                return m;
            }
        }
        // A title that matches no movie in the list fails with that title as the message.
        throw new AssertionError(title());
    }

    private String title() {
        return ((TextView) play.findViewById(R.id.textView_movie_title)).getText().toString();
    }

    private void click(int id) {
        play.findViewById(id).performClick();
        Host.idle(150);
    }

    /** A touch on the overlay at fractions of its size; returns whether the overlay kept it. */
    private boolean touch(int action, long downTime, long time, float fx, float fy) {
        View overlay = play.findViewById(R.id.touch_layout);
        // Coordinates are fractions of the overlay's size; for example, 0.3, 0.3 on a 1000 by 2000
        // overlay is the point 300, 600.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, fx * overlay.getWidth(), fy * overlay.getHeight(), 0);
        return overlay.dispatchTouchEvent(event);
    }

    /** A tap in the centre, which the overlay passes to the player's start button: pauses the video. */
    private void pause() {
        // The tap goes to the root view rather than the overlay, since the overlay lets centre
        // touches through to the player.
        View root = play.findViewById(R.id.touch_layout).getRootView();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(50);
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
    }

    /**
     * A three-event gesture over 40 ms, with one move at the midpoint, which the screen reads as a
     * fling from start to end.
     */
    private void swipe(float fx1, float fy1, float fx2, float fy2) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, fx1, fy1);
        touch(MotionEvent.ACTION_MOVE, t, t + 20, (fx1 + fx2) / 2, (fy1 + fy2) / 2);
        touch(MotionEvent.ACTION_UP, t, t + 40, fx2, fy2);
        Host.idle(50);
    }

    /**
     * Delivers a single accelerometer reading, timestamped now, to every registered listener.
     */
    private void tilt(float x, float y, float z) {
        SensorManager sensors = (SensorManager) play.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private int detail(int movieId, String field) {
        return MovieUsers.data("mediaDetail", "media_id", String.valueOf(movieId)).getAsJsonObject().get(field).getAsInt();
    }

    /**
     * The resource id the image view's drawable was created from; it tells the full and empty like
     * and collect icons apart.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void flingsMoveBetweenVideosTheEndPlaysTheNextAndTheOverlayPassesSomeTouches() {
        open(0);
        assertEquals(movies.get(0).getTitle(), title());
        assertNotEquals(GSYVideoView.CURRENT_STATE_ERROR, player.getCurrentState());
        // An upward fling shows the next movie and a downward one the previous. From the first
        // movie, previous wraps to the last, and from the last, next wraps back to the first.
        swipe(0.3f, 0.7f, 0.3f, 0.3f);
        assertEquals(movies.get(1).getTitle(), title());
        swipe(0.3f, 0.3f, 0.3f, 0.7f);
        swipe(0.3f, 0.3f, 0.3f, 0.7f);
        assertEquals(movies.get(movies.size() - 1).getTitle(), title());
        swipe(0.3f, 0.7f, 0.3f, 0.3f);
        assertEquals(movies.get(0).getTitle(), title());
        // When the playing clip ends, the screen moves on to the next movie, here from the first
        // to the second within 4 s.
        Host.until(null, () -> !title().equals(movies.get(0).getTitle()), 4000);
        assertEquals(movies.get(1).getTitle(), title());
        long t = SystemClock.uptimeMillis();
        // Downs at the centre, the left and right edges and near the bottom are not consumed by
        // the overlay and reach the views beneath it; a down at 0.3, 0.3 is kept for gestures.
        for (float[] passed : new float[][]{{0.5f, 0.5f}, {0.1f, 0.3f}, {0.9f, 0.3f}, {0.5f, 0.9f}}) {
            assertFalse(touch(MotionEvent.ACTION_DOWN, t, t, passed[0], passed[1]));
        }
        assertTrue(touch(MotionEvent.ACTION_DOWN, t, t, 0.3f, 0.3f));
        // Tapping the title closes the screen.
        click(R.id.textView_movie_title);
        assertTrue(play.isFinishing());
    }

    @Test
    public void shakePlaysAnotherVideoAndTiltingFlipsOrLeaves() {
        open(0);
        Host.idle(100);
        // An x reading of 20 counts as a shake: another movie from the list starts preparing and
        // the screen turns landscape. Gravity-sized readings then set the orientation. -9.8 on x
        // gives reverse landscape, 9.8 on z changes nothing, and 9.8 on y finishes the screen and
        // posts one MessageEvent.
        tilt(20f, 0f, 0f);
        assertEquals(GSYVideoView.CURRENT_STATE_PREPAREING, player.getCurrentState());
        current(); // one of the list
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        tilt(-9.8f, 0f, 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, play.getRequestedOrientation());
        tilt(0f, 0f, 9.8f);
        assertFalse(play.isFinishing());
        tilt(0f, 9.8f, 0f);
        assertTrue(play.isFinishing());
        assertEquals(1, events.of(MessageEvent.class).size());
    }

    @Test
    public void afterAShakeTheGesturesActOnTheMovieThatShows() {
        open(0);
        GSYVideoManager.onPause(); // no movie ends and plays the next meanwhile
        // Shakes every 2.1 s, at most 30 times, until a movie other than the first shows, pausing
        // again after each shake so only a shake can change the title.
        for (int i = 0; i < 30 && title().equals(movies.get(0).getTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            tilt(20f, 0f, 0f);
            GSYVideoManager.onPause();
        }
        // The left swipe must open the detail of the movie now showing, not the one at the start
        // position.
        swipe(0.7f, 0.3f, 0.25f, 0.3f);
        assertEquals(current().getId(), Host.nextStarted().getIntExtra("movieId", 0));
    }

    @Test
    public void swipeLeftOpensTheDetailAndSwipeRightTheUploaderAfterLogin() {
        open(1);
        // A left swipe opens MovieDetailActivity for the current movie without any login. A right
        // swipe needs a login and then opens the uploader's UserInfoActivity.
        swipe(0.7f, 0.3f, 0.25f, 0.3f);
        Intent detail = Host.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(movies.get(1).getId(), detail.getIntExtra("movieId", 0));
        swipe(0.25f, 0.3f, 0.7f, 0.3f);
        MovieUsers.press(MovieUsers.dialog("您尚未登录"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        TestLogin.as("13800000004");
        swipe(0.25f, 0.3f, 0.7f, 0.3f);
        Intent uploader = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), uploader.getComponent().getClassName());
        assertEquals(current().getUid(), uploader.getLongExtra("uid", 0));
    }

    @Test
    public void likeAsksToLoginThenLikesOnceByButtonOrDoubleTap() {
        open(0);
        click(R.id.imageView_movie_like);
        // Declining the login dialog starts nothing.
        MovieUsers.press(MovieUsers.dialog("您尚未登录"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(Host.nextStarted());
        TestLogin.newUser();
        // Pausing first keeps the short clip from ending and switching movies during the checks.
        pause();
        int id = current().getId();
        click(R.id.imageView_movie_like);
        Host.until(null, () -> icon(R.id.imageView_movie_like) == R.mipmap.ic_full_like, 5000);
        assertEquals(R.mipmap.ic_full_like, icon(R.id.imageView_movie_like));
        assertEquals(1, detail(id, "is_like"));
        // A second tap on a movie already liked changes nothing: the server keeps is_like at 1 and
        // no toast shows.
        click(R.id.imageView_movie_like);
        Host.idle(200);
        assertEquals(1, detail(id, "is_like"));
        assertNull(ShadowToast.getLatestToast());
        swipe(0.3f, 0.7f, 0.3f, 0.3f);
        pause();
        int next = current().getId();
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the same point are read as a double tap. The heart animation
        // runs and the movie now showing is liked on the server.
        touch(MotionEvent.ACTION_DOWN, t, t, 0.3f, 0.3f);
        touch(MotionEvent.ACTION_UP, t, t + 10, 0.3f, 0.3f);
        touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, 0.3f, 0.3f);
        touch(MotionEvent.ACTION_UP, t + 100, t + 110, 0.3f, 0.3f);
        assertNotNull(play.findViewById(R.id.imageView_user_heartLike).getAnimation());
        Host.until(null, () -> icon(R.id.imageView_movie_like) == R.mipmap.ic_full_like, 5000);
        assertEquals(1, detail(next, "is_like"));
    }

    @Test
    public void collectTogglesOnTheServerAndTellsOtherScreens() {
        open(0);
        // Each collect toggle posts a MessageEventMediaCollect for other screens, so two toggles
        // post two events.
        TestLogin.newUser();
        pause();
        click(R.id.imageView_movie_collect);
        Host.until(null, () -> icon(R.id.imageView_movie_collect) == R.mipmap.ic_full_collect, 5000);
        assertEquals(R.mipmap.ic_full_collect, icon(R.id.imageView_movie_collect));
        assertEquals(1, detail(current().getId(), "is_star"));
        click(R.id.imageView_movie_collect);
        Host.until(null, () -> icon(R.id.imageView_movie_collect) == R.mipmap.ic_full_uncollect, 5000);
        assertEquals(R.mipmap.ic_full_uncollect, icon(R.id.imageView_movie_collect));
        assertEquals(0, detail(current().getId(), "is_star"));
        assertEquals(2, events.of(MessageEventMediaCollect.class).size());
    }

    @Test
    public void commentPanelPausesSendsTrimmedTextAndResumes() {
        open(0);
        View panel = play.findViewById(R.id.linearLayout_movie_play_comment);
        click(R.id.imageView_movie_comments);
        MovieUsers.dialog("您尚未登录");
        assertEquals(View.GONE, panel.getVisibility());
        TestLogin.newUser();
        click(R.id.imageView_movie_comments);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        String id = String.valueOf(current().getId());
        EditText input = play.findViewById(R.id.clearEditText_movie_play_comment);
        // Blank text is not sent and the panel stays open. Sent text is trimmed, closes the panel
        // and resumes playback.
        input.setText("   ");
        click(R.id.textView_movie_play_comment_sure);
        assertEquals(View.VISIBLE, panel.getVisibility());
        input.setText(" 清晨的湖面真美 ");
        click(R.id.textView_movie_play_comment_sure);
        MovieUsers.toast("评论成功");
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertTrue(MovieUsers.contents("mediaCommentList", "media_id", id).contains("清晨的湖面真美"));
        click(R.id.imageView_movie_comments);
        // Cancel closes the panel without sending.
        click(R.id.textView_movie_play_comment_cancel);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void shareOffersTheMovieAndCountsTheShare() {
        open(0);
        int id = current().getId();
        // The share count is read first so the wait can look for exactly one more.
        int shares = detail(id, "share");
        click(R.id.imageView_movie_forward);
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(title()));
        Host.until(null, () -> detail(id, "share") == shares + 1, 5000);
        assertEquals(shares + 1, detail(id, "share"));
    }

    @Test
    public void downloadNeedsALoginNoRunningTaskAndTheOverlayPermission() {
        open(0);
        // The download click is refused without a login, then refused while downTaskState is 0,
        // then asks for overlay permission with code 15664. As on the publish screen, the result
        // code is ignored and the permission is checked again, so the second RESULT_CANCELED
        // starts the SuspensionUtil service.
        click(R.id.imageView_movie_download);
        MovieUsers.dialog("您尚未登录");
        TestLogin.as("13800000004");
        SuspensionUtil.downTaskState = 0;
        click(R.id.imageView_movie_download);
        assertEquals("当前正在下载任务，请稍后", ShadowToast.getTextOfLatestToast());
        SuspensionUtil.downTaskState = -1;
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.imageView_movie_download);
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult asked = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(15664, asked.requestCode);
        shadowOf(play).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(play).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SuspensionUtil.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // Starting the service does not post a download by itself.
        assertTrue(downloads().isEmpty());
    }

    @Test
    public void downloadStartsTheServiceThenSendsTheMovieOnceStorageIsAllowed() {
        TestLogin.as("13800000004");
        open(0);
        GSYVideoManager.onPause(); // stays on the first movie: a 2 s clip would otherwise end and play the next
        // With storage denied, the click starts the service but sends nothing. The download waits
        // for the upload_progress_start event, which makes the screen ask for storage with code
        // 15662.
        shadowOf(Host.app()).denyPermissions(IvyConstants.PERMISSIONS_SD);
        click(R.id.imageView_movie_download);
        assertEquals(SuspensionUtil.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(downloads().isEmpty());
        EventBus.getDefault().post(new MessageEvent("upload_progress_start"));
        ShadowActivity.PermissionsRequest request = shadowOf(play).getLastRequestedPermission();
        assertEquals(15662, request.requestCode);
        assertArrayEquals(IvyConstants.PERMISSIONS_SD, request.requestedPermissions);
        answer(request, PackageManager.PERMISSION_DENIED);
        assertTrue(downloads().isEmpty());
        assertSame(request, shadowOf(play).getLastRequestedPermission()); // not asked again: the dialog leads to settings
        MovieUsers.dialog("提示");
        // Once storage is granted, the same event sends one download_progress MessageEvent
        // carrying the first movie's media.
        shadowOf(Host.app()).grantPermissions(IvyConstants.PERMISSIONS_SD);
        EventBus.getDefault().post(new MessageEvent("upload_progress_start"));
        assertEquals(movies.get(0).getMedia(), downloads().get(0).getDownLoadData().getMedia());
        // With the service marked as started, a click sends the download at once, the second one
        // in all.
        SuspensionUtil.isStarted = true;
        click(R.id.imageView_movie_download);
        assertEquals(2, downloads().size());
        SuspensionUtil.isStarted = false;
    }

    /** The system's answer to a permission request, as the permission screen delivers it. */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // Builds the result intent the system permission screen would return, with one result per
        // requested permission, all equal to result. It dispatches that intent under the
        // platform's request-permissions result key, so the activity gets it as a permission
        // result.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(play).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    private List<MessageEvent> downloads() {
        // Keeps only the events whose message is download_progress.
        return events.of(MessageEvent.class).stream().filter(e -> "download_progress".equals(e.message)).collect(Collectors.toList());
    }

    @Test
    public void backClosesTheCommentPanelFirstThenLeaves() {
        open(0);
        TestLogin.as("13800000004");
        click(R.id.imageView_movie_comments);
        // Back first closes an open comment panel, without leaving and without posting. The back
        // button then finishes the screen and posts one MessageEvent with a null message.
        play.onBackPressed();
        assertEquals(View.GONE, play.findViewById(R.id.linearLayout_movie_play_comment).getVisibility());
        assertFalse(play.isFinishing());
        assertTrue(events.of(MessageEvent.class).isEmpty());
        click(R.id.back_play);
        assertTrue(play.isFinishing());
        assertNull(events.of(MessageEvent.class).get(0).message);
    }
}
