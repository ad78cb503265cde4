package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.fragment.HotMusicItemFragment;
import com.qualaro.ivy.ui.fragment.LocalMusicItemFragment;
import com.qualaro.ivy.utils.SingleMediaPlayer;
import com.qualaro.ivy.widget.clipView.CustomClipVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import ivydevice.IvyDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private ActivityController<VideoEditActivity> controller;
    private VideoEditActivity edit;

    @Before
    public void setUp() {
        Host.start();
        Create.fresh();
    }

    @After
    public void tearDown() {
        if (!edit.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent.setClass(Host.app(), VideoEditActivity.class)).setup();
        edit = controller.get();
        Create.run(100);
    }

    private static Intent video(long ms) {
        return new Intent().putExtra("Key_VideoPath", Create.clip("edit.mp4", ms));
    }

    /** A real mp3 of the given length in the phone's Music folder. */
    private static String mp3(String name, long ms) {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        assertTrue(IvyDevice.ffmpeg("-f", "lavfi", "-i", "sine=frequency=330:duration=" + ms / 1000.0, "-c:a", "libmp3lame", file.getPath()));
        return file.getPath();
    }

    private View view(int id) {
        return edit.findViewById(id);
    }

    private void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
    }

    /** Drags the range edge at x to x + dx. */
    private void drag(View v, float x, float dx) {
        touch(v, MotionEvent.ACTION_DOWN, x);
        touch(v, MotionEvent.ACTION_MOVE, x + dx);
        touch(v, MotionEvent.ACTION_UP, x + dx);
    }

    /** Taps the publish button and returns the movie handed to the publish screen once the work is done. */
    private IvyDevice.Info publish() {
        view(R.id.imageView_fabu).performClick();
        assertEquals("裁剪中...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        Create.until("published", () -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
        return Create.probe(Create.started(MovieEditActivity.class).getStringExtra("Key_VideoPath"));
    }

    /** Frames of the video show under the range; the part between the two handles is cut out and published. */
    @Test
    public void cutsOneRangeAndPublishesIt() {
        open(video(2000));
        RecyclerView frames = (RecyclerView) view(R.id.id_rv_id);
        Create.until("frames", () -> frames.getAdapter().getItemCount() == 10 && frames.getChildCount() > 0
                && ((ImageView) frames.getChildAt(0)).getDrawable() != null, 10000);
        View range = view(R.id.id_drag_scale_view);
        int w = range.getWidth();
        drag(range, 0, w / 4f);
        drag(range, w, -w / 4f);
        IvyDevice.Info movie = publish();
        assertTrue(movie.hasVideo && movie.hasAudio);
        assertEquals(1000, movie.durationMs, 150);
    }

    /** The cut is the range chosen, to the pixel (2960 ms over the slider is no whole number of ms a pixel). */
    @Test
    public void cutIsTheRangeChosenToThePixel() {
        open(video(2960));
        View range = view(R.id.id_drag_scale_view);
        int w = range.getWidth();
        drag(range, 0, w / 4f);
        assertEquals((w - w / 4) * 2960 / w, publish().durationMs, 2960 / w + 40);
    }

    /** Back from publishing, another range is cut from the clip shown and published alone. */
    @Test
    public void secondPublishCutsItsOwnRangeFromTheClipShown() {
        open(video(2000));
        View range = view(R.id.id_drag_scale_view);
        int w = range.getWidth();
        drag(range, w, -w / 2f);
        publish();
        controller.pause().resume();
        drag(range, w / 2, w / 4f);
        assertEquals((w / 2 + w / 4) * 2000 / w, publish().durationMs, 2000 / w + 40);
    }

    /** A long press adds a second range; both are cut and joined in order. */
    @Test
    public void cutsTwoRangesAndJoinsThem() {
        open(video(2000));
        View range = view(R.id.id_drag_scale_view);
        int w = range.getWidth();
        touch(range, MotionEvent.ACTION_DOWN, w / 2f);
        Create.run(800);
        touch(range, MotionEvent.ACTION_UP, w / 2f);
        drag(range, 0, w / 2f);
        assertEquals(3000, publish().durationMs, 200);
    }

    /**
     * A local mp3 is previewed and added; looping is refused while the chosen segment is
     * longer than the video, a shorter segment is looped to cover it; the slider sets the music volume.
     */
    @Test
    public void localMusicSegmentIsLoopedOverTheVideo() {
        mp3("tone.mp3", 6000);
        open(video(2000));
        view(R.id.imageView_music).performClick();
        assertEquals(View.VISIBLE, view(R.id.includ_parent).getVisibility());
        ((TabLayout) view(R.id.local_music_tablayout)).getTabAt(2).select();
        RecyclerView list = Create.list(edit, LocalMusicItemFragment.class);
        View row = Create.row(list, "tone.mp3");
        assertEquals("00:06", ((TextView) row.findViewById(R.id.localMusic_item_time_tv)).getText().toString());
        ((View) row.findViewById(R.id.lcalMusic_item_rl).getParent()).performClick();
        Create.run(100);
        assertTrue(Create.preview().isPlaying());
        // as on a device, a playing preview can't be prepared again: a replay starts it over
        shadowOf(Create.preview()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SingleMediaPlayer.getInstance().startAgian();
        assertTrue(Create.preview().isPlaying());
        Create.row(list, "tone.mp3").findViewById(R.id.localMusic_item_add_btn).performClick();
        Create.run(100);
        assertEquals(View.GONE, view(R.id.includ_parent).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_bottom_music).getVisibility());
        assertEquals("tone.mp3", ((TextView) view(R.id.textView_local)).getText().toString());
        MediaPlayer music = ReflectionHelpers.getField(edit, "player");
        assertTrue(music.isPlaying());

        view(R.id.textView_cycle).performClick();
        assertEquals("音频时长大于视频时长，不能循环应用", ShadowToast.getTextOfLatestToast());
        drag(endOfSegment(), 0, -edit.getResources().getDisplayMetrics().widthPixels * 0.55f);
        view(R.id.textView_cycle).performClick();
        Create.until("looped", () -> "循环应用成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String looped = ReflectionHelpers.getField(edit, "mAudioPath");
        // two copies of the segment chosen (to the ms) cover the 2 s video; an mp3 copy may run an mp3 frame (26 ms)
        // and the encoder's delay (25 ms) longer
        int segment = ((CustomClipVideoView) view(R.id.video_edit_ccvv)).getDurationTime();
        assertEquals(2 * segment, Create.probe(looped).durationMs, 2 * 51);

        ((SeekBar) view(R.id.video_seek_bar)).setProgress(35);
        assertEquals(0.35f, shadowOf(music).getLeftVolume(), 0.001f);
    }

    /**
     * With music as the recorder hands it over: the segment picker shows the track (its window ends at
     * 0:03 of 6 s, longer than the video, so looping is refused); the cut range gets the music instead of its sound.
     */
    @Test
    public void musicIsComposedWithTheCutRange() {
        open(video(2000).putExtra("Key_isContaiMusic", true).putExtra("Key_MusicName", "tone.mp3")
                .putExtra("Key_AudioPath", mp3("tone.mp3", 6000)));
        assertEquals(View.VISIBLE, view(R.id.layout_bottom_music).getVisibility());
        assertEquals("0:03", endOfSegment().getText().toString());
        view(R.id.textView_cycle).performClick();
        assertEquals("音频时长大于视频时长，不能循环应用", ShadowToast.getTextOfLatestToast());
        View range = view(R.id.id_drag_scale_view_music);
        int w = range.getWidth();
        drag(range, 0, w / 4f);
        drag(range, w, -w / 4f);
        IvyDevice.Info movie = publish();
        assertTrue(movie.hasVideo && movie.hasAudio);
        assertEquals(1000, movie.durationMs, 150);
    }

    /** A segment from later in the track, looped, gives the published movie music for the clip's whole length. */
    @Test
    public void loopedSegmentFromLaterInTheTrackCoversTheClip() {
        open(video(2000).putExtra("Key_isContaiMusic", true).putExtra("Key_MusicName", "tone.mp3")
                .putExtra("Key_AudioPath", mp3("tone.mp3", 6000)));
        View start = ((ViewGroup) ((ViewGroup) view(R.id.video_edit_ccvv)).getChildAt(1)).getChildAt(0);
        drag(start, 0, edit.getResources().getDisplayMetrics().widthPixels * 0.55f);
        view(R.id.textView_cycle).performClick();
        Create.until("looped", () -> "循环应用成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        publish();
        assertEquals(2000, Create.probe(ReflectionHelpers.getField(edit, "mAudioCutFile")).durationMs, 100);
    }

    /** The right label of the music segment picker. */
    private TextView endOfSegment() {
        return (TextView) ((ViewGroup) ((ViewGroup) view(R.id.video_edit_ccvv)).getChildAt(1)).getChildAt(1);
    }

    /**
     * An online track is downloaded (with a progress dialog); adding it again takes the saved file at once,
     * though its preview paused the music (a paused player, as on a device, takes no new source).
     */
    @Test
    public void onlineMusicIsDownloadedOnceThenTakenFromTheCache() {
        open(video(1000));
        for (int time = 0; time < 2; time++) {
            if (time == 1) {
                shadowOf((MediaPlayer) ReflectionHelpers.getField(edit, "player")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
            view(time == 0 ? R.id.imageView_music : R.id.textView_add).performClick();
            RecyclerView list = Create.list(edit, HotMusicItemFragment.class);
            ((View) Create.row(list, "晨光").findViewById(R.id.lcalMusic_item_rl).getParent()).performClick();
            Create.run(100);
            Create.row(list, "晨光").findViewById(R.id.localMusic_item_add_btn).performClick();
            assertEquals("正在添加...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
            assertEquals(time == 0, ShadowDialog.getLatestDialog().isShowing());
            Create.until("added", () -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
            assertEquals("晨光", ((TextView) view(R.id.textView_local)).getText().toString());
            assertEquals(3000, Create.probe(ReflectionHelpers.getField(edit, "mAudioPath")).durationMs, 150);
            assertTrue(((MediaPlayer) ReflectionHelpers.getField(edit, "player")).isPlaying());
        }
    }

    /** The local music scan ending after the editor was left is dropped, with no crash. */
    @Test
    public void musicScanEndingAfterTheEditorClosedIsDropped() throws Exception {
        open(video(1000));
        view(R.id.imageView_music).performClick();
        ((TabLayout) view(R.id.local_music_tablayout)).getTabAt(2).select();
        Create.list(edit, LocalMusicItemFragment.class);
        LocalMusicItemFragment local = null;
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            local = f instanceof LocalMusicItemFragment ? (LocalMusicItemFragment) f : local;
        }
        controller.pause().stop().destroy();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            local.success();
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /** A video file that is gone shows 视频文件不存在 and closes the editor before anything plays. */
    @Test
    public void missingVideoClosesTheEditor() {
        open(new Intent().putExtra("Key_VideoPath", new File(Environment.getExternalStorageDirectory(), "DCIM/gone.mp4").getPath()));
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertNull(shadowOf((VideoView) view(R.id.uVideoView)).getVideoPath());
    }

    /** Publishing first asks for storage, where the cut is written (refusal shows the checker's dialog); back closes the screen. */
    @Test
    public void publishingAsksForStorageAndBackCloses() {
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        open(video(1000));
        view(R.id.imageView_fabu).performClick();
        assertEquals(15660, shadowOf(edit).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        edit.onRequestPermissionsResult(15660, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        view(R.id.imageView_back).performClick();
        assertTrue(edit.isFinishing());
    }
}
