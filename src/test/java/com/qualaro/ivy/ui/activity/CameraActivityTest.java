/*
 * Drives CameraActivity through recording, importing a clip, background music, voice-over, camera
 * controls and the lifecycle. Results are checked by probing the produced media files with
 * IvyDevice and by reading the intents the screen starts. setUp starts Host, calls Create.fresh,
 * adds an accelerometer and builds the activity through setup; tearDown destroys it unless a test
 * already did. After each action, Create.run or Create.until lets the screen's delayed work
 * proceed before anything is asserted.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.ui.fragment.HotMusicItemFragment;
import com.qualaro.ivy.ui.fragment.SnowMusicItemFragment;
import com.qualaro.ivy.widget.camera.CameraView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ivydevice.IvyDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity camera;

    @Before
    public void setUp() {
        Host.start();
        Create.fresh();
        // The phone's accelerometer, which the screen's orientation listener reads.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        camera = controller.get();
    }

    @After
    public void tearDown() {
        // Some tests already destroy the screen themselves, so it is not taken through pause, stop
        // and destroy a second time.
        if (!camera.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
    }

    private View view(int id) {
        return camera.findViewById(id);
    }

    private void click(int id) {
        // The message names the view's resource entry, so a failure says which control was hidden
        // instead of clicking it anyway.
        assertEquals("shown: " + camera.getResources().getResourceEntryName(id), View.VISIBLE, view(id).getVisibility());
        view(id).performClick();
        // Runs whatever the click posted before the caller continues.
        Create.run(0);
    }

    /** Records a take of 10 s (a tap before that only says it is too short), then waits until it is ready. */
    private void takeTenSeconds() {
        click(R.id.textView_recording_recordingStart);
        // At 1.5 s the stop tap is refused as too short, and the take keeps running.
        Create.run(1500);
        click(R.id.textView_recording_recordingStart_temporary);
        assertEquals("录像时间太短", ShadowToast.getTextOfLatestToast());
        // The start button showing again is taken as the 10 s mark; the wait allows up to 12 s.
        Create.until("10 s", () -> view(R.id.textView_recording_recordingStart).getVisibility() == View.VISIBLE, 12000);
        click(R.id.textView_recording_recordingStart);
        // After the stop tap, waits up to 3 s for the edit entry to appear.
        Create.until("take ready", () -> view(R.id.lLayout_edit).getVisibility() == View.VISIBLE, 3000);
    }

    /** A take of 10 s or more (shorter ones are refused), cropped to the portrait band, then offered for editing. */
    @Test
    public void recordsATakeOfTenSecondsCroppedToTheBand() {
        takeTenSeconds();
        // Cropping runs behind a dialog with this title, and the wait below allows it 20 s to
        // close.
        assertEquals("剪辑中...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        Create.until("cropped", () -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertEquals("继续录制", ((TextView) view(R.id.textView_recording_recordingStart)).getText().toString());
        click(R.id.lLayout_edit);
        Intent edit = Create.started(VideoEditActivity.class);
        IvyDevice.Info take = Create.probe(edit.getStringExtra("Key_VideoPath"));
        // Accepts 10000 to 12999 ms, leaving room for the take running on past 10 s before the
        // stop tap lands.
        assertTrue(take.durationMs >= 10000 && take.durationMs < 13000);
        View band = view(R.id.id_screenshots);
        assertEquals(band.getWidth(), take.width);
        // The band's height rounded down to even: a band of 641 px gives a take 640 px high.
        assertEquals(band.getHeight() / 2 * 2, take.height);
        // The default is true, so a missing extra fails the test just like a true one.
        assertFalse(edit.getBooleanExtra("Key_isContaiMusic", true));
    }

    /** With the phone on its side the band is hidden and the take kept whole; publishing turns it first. */
    @Test
    public void landscapeTakeIsTurnedBeforePublishing() {
        Sensor accelerometer = ((SensorManager) camera.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity along the x axis, (9.8, 0, 0), is the phone lying on its side.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{9.8f, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        assertEquals(View.GONE, view(R.id.id_screenshots_all).getVisibility());
        takeTenSeconds();
        // The whole take is passed nowhere before publishing, so its path is read from the
        // screen's field.
        IvyDevice.Info whole = Create.probe(ReflectionHelpers.getField(camera, "pathVideo"));
        click(R.id.textView_recoding_release);
        // Turning runs before the next screen starts, so this waits up to 20 s for any started
        // activity.
        Create.until("turned", () -> shadowOf(Host.app()).peekNextStartedActivity() != null, 20000);
        IvyDevice.Info turned = Create.probe(Create.started(MovieEditActivity.class).getStringExtra("Key_VideoPath"));
        // Width and height are swapped, meaning the take was turned a quarter turn.
        assertEquals(whole.width, turned.height);
        assertEquals(whole.height, turned.width);
        assertTrue(turned.durationMs >= 10000);
    }

    /** A local video is played instead of a take and published as it is. */
    @Test
    public void localVideoIsPlayedAndPublished() {
        String clip = Create.clip("local.mp4", 1500);
        click(R.id.textView_local);
        Create.pick(camera, clip);
        Create.run(200);
        assertEquals(View.VISIBLE, view(R.id.view_video).getVisibility());
        // The picked clip plays in the video view in place of the camera preview.
        assertTrue(((VideoView) view(R.id.view_video)).isPlaying());
        click(R.id.textView_recoding_release);
        assertEquals(clip, Create.started(MovieEditActivity.class).getStringExtra("Key_VideoPath"));
    }

    /** The camera switches; a tap focuses the back camera only; a pinch zooms in. */
    @Test
    public void switchesCameraFocusesAndZooms() {
        CameraView lens = (CameraView) view(R.id.camera_view);
        View focus = view(R.id.focusImageView);
        click(R.id.imageView_recording_cameraChange);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, lens.getCameraId());
        // On the front camera, a tap leaves the focus frame hidden.
        touch(MotionEvent.ACTION_UP, 60, 60);
        assertEquals(View.GONE, focus.getVisibility());
        click(R.id.imageView_recording_cameraChange);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, lens.getCameraId());
        touch(MotionEvent.ACTION_UP, 60, 60);
        assertEquals(View.VISIBLE, focus.getVisibility());
        // The frame disappears again within 1 s once focusing is done.
        Create.run(1000);
        assertEquals("focused, the frame is gone", View.GONE, focus.getVisibility());
        // The second pointer's index is shifted into the action bits, so this is a second finger
        // going down: fingers at (20, 20) and (120, 220), about 224 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // Moving the second finger to (120, 320) widens the gap to about 316 px; spreading the
        // fingers raises the zoom by one step.
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(1, lens.mMediaUtils.mCamera.getParameters().getZoom());
    }

    /** A horizontal swipe on the camera view (above the band) names the filter; there is only the plain one. */
    @Test
    public void swipeOnTheCameraNamesTheFilter() {
        // 20 px above the band's top, so the swipe lands on the camera view and not on the band.
        int y = view(R.id.id_screenshots).getTop() - 20;
        long now = SystemClock.uptimeMillis();
        // Each row is an action and an x; the finger moves from 40 to 280 at a fixed y.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 40}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_UP, 280}}) {
            camera.dispatchTouchEvent(MotionEvent.obtain(now, now, at[0], at[1], y, 0));
        }
        assertEquals("当前没有设置滤镜--NONE", ShadowToast.getTextOfLatestToast());
    }

    /** One finger at (x, y), or two fingers that far apart (x, y) when the action is a second pointer's or a move. */
    private void touch(int action, float x, float y) {
        // Strips the pointer index, so a second finger going down is recognised whichever index it
        // carries.
        int masked = action & MotionEvent.ACTION_MASK;
        boolean two = masked == MotionEvent.ACTION_POINTER_DOWN || masked == MotionEvent.ACTION_MOVE;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[two ? 2 : 1];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[props.length];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The first finger stays at (20, 20) and the second is offset from it by (x, y), so x
            // and y give the spacing, not a position.
            coords[i].x = i == 0 ? 20 : 20 + x;
            coords[i].y = i == 0 ? 20 : 20 + y;
        }
        // A single-finger event puts its one pointer at (x, y) itself.
        if (!two) {
            coords[0].x = x;
            coords[0].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // Sent to the activity's onTouchEvent directly, so the event does not pass through the
        // view hierarchy first.
        camera.onTouchEvent(MotionEvent.obtain(now, now, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Hot music from the server plays with the video; a second (soothing) track drops the video's sound. */
    @Test
    public void backgroundMusicFromTheServerPlaysWithTheVideo() {
        click(R.id.textView_local);
        Create.pick(camera, Create.clip("music.mp4", 1500));
        // The first track comes from the hot tab; the video keeps playing after it is added.
        addMusic(0, "晨光");
        assertEquals(View.VISIBLE, view(R.id.view_video).getVisibility());
        // A second track, from the soothing tab, takes over, and its name is the one handed to the
        // editor.
        addMusic(1, "雪落无声");
        Create.run(1500);
        click(R.id.lLayout_edit);
        Intent edit = Create.started(VideoEditActivity.class);
        assertTrue(edit.getBooleanExtra("Key_isContaiMusic", false));
        assertEquals("雪落无声", edit.getStringExtra("Key_MusicName"));
        IvyDevice.Info music = Create.probe(edit.getStringExtra("Key_AudioPath"));
        // The music file has sound of its own and runs past 2.5 s, longer than the 1.5 s clip.
        assertTrue(music.hasAudio && music.durationMs > 2500);
        IvyDevice.Info video = Create.probe(edit.getStringExtra("Key_VideoPath"));
        // The video handed over keeps its picture but has lost its own sound.
        assertTrue(video.hasVideo && !video.hasAudio);
    }

    private void addMusic(int tab, String name) {
        click(R.id.imageView_recording_music);
        assertEquals(View.VISIBLE, view(R.id.includ_parent).getVisibility());
        TabLayout tabs = (TabLayout) view(R.id.local_music_tablayout);
        // The three tab labels are joined with spaces and compared as one string, which checks
        // their order too.
        assertEquals("热门歌曲 舒缓纯音乐 本地音乐", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        tabs.getTabAt(tab).select();
        // The row list is looked up in the fragment that belongs to the selected tab.
        RecyclerView list = Create.list(camera, tab == 0 ? HotMusicItemFragment.class : SnowMusicItemFragment.class);
        View row = Create.row(list, name);
        ((View) row.findViewById(R.id.lcalMusic_item_rl).getParent()).performClick();
        Create.run(100);
        assertTrue(Create.preview().isPlaying());
        Create.row(list, name).findViewById(R.id.localMusic_item_add_btn).performClick();
        // The picker closes once the track is added, and the local button then shows the track's
        // name.
        Create.until("music added", () -> view(R.id.includ_parent).getVisibility() == View.GONE, 5000);
        assertEquals(name, ((TextView) view(R.id.textView_local)).getText().toString());
    }

    /** A voice-over taken with the microphone is played back, then composed into the video. */
    @Test
    public void voiceOverIsComposedIntoTheVideo() {
        click(R.id.textView_local);
        Create.pick(camera, Create.clip("voice.mp4", 2000));
        Create.run(100);
        click(R.id.imageView_recording_sound);
        assertEquals(View.VISIBLE, view(R.id.includ_recording).getVisibility());
        TextView take = (TextView) view(R.id.textView_sound_recording_recordingStart);
        // The same button starts and stops the recording, and its label changes with each tap.
        take.performClick();
        assertEquals("停止录音", take.getText().toString());
        Create.run(1200);
        take.performClick();
        assertEquals("重新录音", take.getText().toString());
        assertTrue(Create.preview().isPlaying());
        // The voice-over is written to a fixed file under SOUND_RECODING_PATH.
        IvyDevice.Info voice = Create.probe(IvyConstants.SOUND_RECODING_PATH + "/jwzt_recorder/原创音乐.mp3");
        // About 1.2 s was recorded, so the file must last from 1200 up to 2499 ms.
        assertTrue(voice.durationMs >= 1200 && voice.durationMs < 2500);
        view(R.id.sound_recording_confirm).performClick();
        assertEquals("合成中...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        Create.until("composed", () -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        click(R.id.textView_recoding_release);
        IvyDevice.Info movie = Create.probe(Create.started(MovieEditActivity.class).getStringExtra("Key_VideoPath"));
        assertTrue(movie.hasVideo && movie.hasAudio);
        // The composed movie keeps the clip's 2000 ms, within 200 ms, not the shorter voice-over's
        // length.
        assertEquals(2000, movie.durationMs, 200);
    }

    /** Leaving the screen before 10 s ends the take as too short; nothing is offered for editing, a new take is. */
    @Test
    public void takeEndedBeforeTenSecondsIsDropped() {
        click(R.id.textView_recording_recordingStart);
        Create.run(1500);
        // Pausing while recording ends the take; 1.5 s plus 1.5 s is still below 10 s, so it is
        // refused.
        controller.pause();
        Create.run(1500);
        assertEquals("录像时间太短", ShadowToast.getTextOfLatestToast());
        controller.resume();
        assertEquals(View.GONE, view(R.id.lLayout_edit).getVisibility());
        // The recorder itself is stopped, not just the buttons reset.
        assertFalse(((CameraView) view(R.id.camera_view)).mMediaUtils.isRecording());
        assertEquals(View.VISIBLE, view(R.id.textView_recording_recordingStart).getVisibility());
        assertEquals("开始录制", ((TextView) view(R.id.textView_recording_recordingStart)).getText().toString());
    }

    /** A voice-over stopped by a tap stays stopped once the video's length has passed. */
    @Test
    public void voiceOverStoppedByTapIsNotStartedAgain() {
        click(R.id.textView_local);
        Create.pick(camera, Create.clip("long.mp4", 10000));
        Create.run(100);
        click(R.id.imageView_recording_sound);
        TextView take = (TextView) view(R.id.textView_sound_recording_recordingStart);
        take.performClick();
        // The voice-over is stopped by a tap after 0.6 s.
        Create.run(600);
        take.performClick();
        // Runs past the clip's 10 s; reaching the end of the video must not start recording again.
        Create.run(10500);
        assertEquals("重新录音", take.getText().toString());
    }

    /** The closed screen no longer listens to the sensors (orientation, focus). */
    @Test
    public void closedScreenStopsListeningToTheSensors() {
        controller.pause().stop().destroy();
        // Prints the remaining listeners when the check fails.
        assertTrue(sensors().getListeners().toString(), sensors().getListeners().isEmpty());
    }

    /** Back closes the music picker first, then the screen. */
    @Test
    public void backClosesTheMusicPickerThenTheScreen() {
        click(R.id.imageView_recording_music);
        // With the picker open, the first back only closes the picker.
        click(R.id.imageView_recording_back);
        assertEquals(View.GONE, view(R.id.includ_parent).getVisibility());
        assertFalse(camera.isFinishing());
        click(R.id.imageView_recording_back);
        assertTrue(camera.isFinishing());
    }
}
