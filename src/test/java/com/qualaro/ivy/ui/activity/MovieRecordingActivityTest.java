/*
 * Drives the older recorder activity through its buttons in Robolectric. setUp starts the host,
 * resets Create's recording state and builds a fresh activity. click() checks that a button is
 * visible, presses it and lets Create advance by zero time, while Create.run(n) advances a take by
 * n ms. The tests cover the toast when Next has no clip, a take saved under DCIM/ivy and added to
 * the gallery, camera switching, a picked local clip, back deleting the take, and leaving
 * mid-take.
 */
package com.qualaro.ivy.ui.activity;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older recorder, reached by name (-Dactivity=MovieRecordingActivity). */
@RunWith(RobolectricTestRunner.class)
public class MovieRecordingActivityTest {
    private ActivityController<MovieRecordingActivity> controller;
    private MovieRecordingActivity recorder;

    @Before
    public void setUp() {
        Host.start();
        Create.fresh();
        controller = Robolectric.buildActivity(MovieRecordingActivity.class).setup();
        recorder = controller.get();
    }

    private void click(int id) {
        // The message names the view's resource entry, so a hidden button fails with its name
        // rather than a silent click.
        assertEquals("shown: " + recorder.getResources().getResourceEntryName(id), View.VISIBLE, recorder.findViewById(id).getVisibility());
        recorder.findViewById(id).performClick();
        // Runs Create with zero time after each click so the click's effects are in place before
        // the next assertion.
        Create.run(0);
    }

    /**
     * The public DCIM/ivy folder where takes are saved; backDeletesTheTake compares its listing
     * before and after a take.
     */
    private static File takes() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ivy");
    }

    /** Next needs a clip; the record button starts and stops a take, saved as DCIM/ivy/IVYID_<time>.mp4 into the gallery. */
    @Test
    public void recordsATakeAndGoesOnToEdit() {
        // With no take or picked clip, Next shows only a toast.
        click(R.id.textView_recording_next);
        assertEquals("请先拍摄视频或者选择本地视频", ShadowToast.getTextOfLatestToast());
        click(R.id.main_progress_bar_record);
        assertEquals("暂停录制", ((TextView) recorder.findViewById(R.id.textView_recording_recordingStart)).getText().toString());
        // Records for 1500 ms; the probe below allows 300 ms either way.
        Create.run(1500);
        click(R.id.main_progress_bar_record);
        click(R.id.textView_recording_next);
        String take = Create.started(VideoEditActivity.class).getStringExtra("Key_VideoPath");
        // The name holds a 14-digit timestamp after IVYID_.
        assertTrue(take, take.matches(".*/DCIM/ivy/IVYID_\\d{14}\\.mp4"));
        assertEquals(1500, Create.probe(take).durationMs, 300);
        // Exactly one gallery row must carry the take's path.
        try (Cursor row = recorder.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{take}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    /** The camera switches (with a toast), but not while recording. */
    @Test
    public void switchesCameraExceptWhileRecording() {
        click(R.id.imageView_recording_cameraChange);
        assertEquals("改变摄像头", ShadowToast.getTextOfLatestToast());
        // The first switch opens camera 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.main_progress_bar_record);
        // While recording the switch does nothing: still one toast and camera 1.
        click(R.id.imageView_recording_cameraChange);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** A local video goes on to editing as it is. */
    @Test
    public void localVideoGoesOnToEdit() {
        String clip = Create.clip("older.mp4", 1000);
        click(R.id.textView_recording_localMovie);
        Create.pick(recorder, clip);
        click(R.id.textView_recording_next);
        assertEquals(clip, Create.started(VideoEditActivity.class).getStringExtra("Key_VideoPath"));
    }

    /** Back throws the take away. */
    @Test
    public void backDeletesTheTake() {
        List<String> before = Arrays.asList(takes().list());
        click(R.id.main_progress_bar_record);
        Create.run(1000);
        click(R.id.main_progress_bar_record);
        // The one new name in the folder is the take just recorded.
        List<String> after = new ArrayList<>(Arrays.asList(takes().list()));
        after.removeAll(before);
        assertEquals(1, after.size());
        File take = new File(takes(), after.get(0));
        click(R.id.imageView_recording_back);
        assertEquals("删除本地视频", ShadowToast.getTextOfLatestToast());
        assertFalse(take.exists());
        assertTrue(recorder.isFinishing());
    }

    /** Leaving while a take runs stops its progress ticks. */
    @Test
    public void leavingWhileRecordingStopsTheTicks() {
        click(R.id.main_progress_bar_record);
        click(R.id.imageView_recording_back);
        controller.pause().stop().destroy();
        // No what-0 message may stay queued on the recorder's handler after it is destroyed.
        assertFalse(recorder.handler.hasMessages(0));
    }
}
