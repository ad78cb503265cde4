/*
 * Runs the movie download flow end to end in Robolectric: each test builds the player from the
 * server's recommended feed, taps download, starts the transfer service and then waits on shared
 * state. That state is SuspensionUtil's static downTaskState and progressBeans plus the
 * TransferHost.EVENTS log. The tests expect downTaskState to be -1 once a download ends with an
 * empty list, 2 after a failure, 1 after a pause tap and 0 when a task runs. details() opens the
 * transfer list from the service's floating button, so it must come after download().
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.TransferHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayDownloadTest {
    private ActivityController<MoviePlayActivity> controller;
    private ActivityController<ProgressDetailsActivity> details;
    private SuspensionUtil service;

    /**
     * Every test reaches download(), which sets controller, so only the optional transfer screen
     * needs a null check. Resetting TransferHost last keeps one test's events and service out of
     * the next.
     */
    @After
    public void tearDown() {
        if (details != null) {
            details.destroy();
        }
        controller.pause().stop().destroy();
        TransferHost.reset();
    }

    /** Plays the feed, its first movie's file at the address when one is given, and taps download. */
    private MovieBean download(String media) {
        // Reset first so that events left from setup, and from the feed call below, don't count
        // toward this download.
        TransferHost.reset();
        TestLogin.newUser();
        // Reads the feed without a ticket and turns the envelope's data array into the same bean
        // list the player gets through its Intent.
        ArrayList<MovieBean> movies = new Gson().fromJson(new JsonParser().parse(Host.start().call("movieList", null,
                "type", "recommend")).getAsJsonObject().get("data"), new TypeToken<ArrayList<MovieBean>>() { }.getType());
        if (media != null) {
            // Points the first movie at another address before the player sees the list, so the
            // download goes there.
            ReflectionHelpers.setField(movies.get(0), "media", media);
        }
        controller = Robolectric.buildActivity(MoviePlayActivity.class,
                new Intent(Host.app(), MoviePlayActivity.class).putExtra("MovieList", movies)).setup();
        Host.idle(100);
        controller.get().findViewById(R.id.imageView_movie_download).performClick();
        // The service is started only after the tap, and its instance is kept for details() to
        // find the floating button.
        service = TransferHost.runService();
        return movies.get(0);
    }

    /** Taps the floating button and shows the transfer list it opens. */
    private ProgressDetailsActivity details() {
        TransferHost.button(service).performClick();
        details = Robolectric.buildActivity(ProgressDetailsActivity.class, Host.nextStarted()).setup();
        return details.get();
    }

    @Test
    public void downloadSavesTheServedMovieInTheCameraFolder() throws Exception {
        MovieBean movie = download(null);
        // Done means the state is back to -1 and the transfer list is empty, within 20 s.
        Host.until("download", () -> SuspensionUtil.downTaskState == -1 && SuspensionUtil.progressBeans.isEmpty(), 20000);
        assertTrue(TransferHost.EVENTS.containsAll(Arrays.asList("progress_down", "progressSuccess")));
        assertEquals("影片下载成功", ShadowToast.getTextOfLatestToast());
        byte[] served;
        // Fetches the same URL again, so the saved file is compared with exactly what the server
        // sends.
        try (InputStream in = new URL(movie.getMedia()).openStream()) {
            served = in.readAllBytes();
        }
        File saved = new File(IvyConstants.SOUND_RECODING_PATH + "/DCIM/Camera", movie.getTitle() + ".mp4");
        // The state can settle before the file reaches full size, so the test waits for its length
        // before comparing bytes.
        Host.until("the file closed", () -> saved.length() == served.length, 5000);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFileThatCannotBeWrittenFailsTheDownload() {
        // The title is read straight from the feed to learn the target path before download()
        // runs.
        String title = new JsonParser().parse(Host.start().call("movieList", null, "type", "recommend")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString();
        File blocked = new File(IvyConstants.SOUND_RECODING_PATH + "/DCIM/Camera", title + ".mp4");
        // Clears any earlier file so that mkdir can succeed.
        blocked.delete();
        assertTrue(blocked.mkdir()); // a folder where the movie's file would go
        try {
            download(null);
            Host.until("the failure", () -> TransferHost.EVENTS.contains("progressErr"), 10000);
            assertEquals(2, SuspensionUtil.downTaskState);
        } finally {
            // Removes the folder even when an assertion fails, so later tests can write the movie
            // there.
            blocked.delete();
        }
    }

    @Test
    public void aHostThatDoesNotAnswerFailsTheDownloadAndCancelLetsANewOneStart() {
        // A local port the test expects no answer from; the failure can take a while, hence the 30
        // s wait.
        download("http://127.0.0.1:9/media/movie1.mp4");
        Host.until("the failure", () -> TransferHost.EVENTS.contains("progressErr"), 30000);
        ProgressDetailsActivity screen = details();
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("下载出错", "重试", "取消")));
        screen.findViewById(R.id.progress_details_item_cancel).performClick();
        Host.idle(100);
        // Confirms the cancel prompt with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(screen.isFinishing());
        // After cancelling, a new tap must start a fresh task, in state 0 with exactly one list
        // entry.
        controller.get().findViewById(R.id.imageView_movie_download).performClick();
        Host.idle(100);
        assertEquals(0, SuspensionUtil.downTaskState);
        assertEquals(1, SuspensionUtil.progressBeans.size());
    }

    @Test
    public void aMissingFileFailsTheDownloadAndRetryAsksAgain() {
        // A path under the server's base URL that it doesn't serve.
        download(Host.start().baseUrl() + "gone/movie1.mp4");
        Host.until("the failure", () -> TransferHost.EVENTS.contains("progressErr"), 10000);
        ProgressDetailsActivity screen = details();
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("下载出错", "重试", "取消")));
        // Clears the log so that the wait below sees only the retry's own failure.
        TransferHost.EVENTS.clear();
        // On a failed row this button retries.
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        Host.until("the retry's failure", () -> TransferHost.EVENTS.contains("progressErr"), 10000);
        assertEquals(2, SuspensionUtil.downTaskState);
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("下载出错", "重试", "取消")));
        assertFalse(ShadowToast.showedToast("影片下载成功"));
    }

    @Test
    public void retryAsksAgainForTheFailedMovieNotTheOneDownloadedBefore() {
        download(null);
        Host.until("download", () -> SuspensionUtil.downTaskState == -1 && SuspensionUtil.progressBeans.isEmpty(), 20000);
        // Queues a second, failing movie after the first has finished, so the list holds only the
        // failed one.
        TransferHost.download("山里的信", Host.start().baseUrl() + "gone/movie2.mp4");
        Host.until("the failure", () -> TransferHost.EVENTS.contains("progressErr"), 10000);
        // Both are reset so that only the retry's outcome is checked.
        ShadowToast.reset();
        TransferHost.EVENTS.clear();
        ProgressDetailsActivity screen = details();
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        // Waiting for either outcome lets a wrong success fail the assertions at once rather than
        // time out.
        Host.until("the retry's end", () -> TransferHost.EVENTS.contains("progressErr") || TransferHost.EVENTS.contains("progressSuccess"), 10000);
        assertFalse(ShadowToast.showedToast("影片下载成功"));
        // The screen must show only the failed movie, not the title downloaded before.
        assertEquals(Arrays.asList("传输列表", "山里的信", "下载出错", "重试", "取消"), Host.texts(screen));
    }

    @Test
    public void afterRetryPauseHoldsTheDownloadAgain() {
        // No wait for the failure: the taps below act while the task is still trying to connect.
        download("http://127.0.0.1:9/media/movie1.mp4");
        ProgressDetailsActivity screen = details();
        // Each tap toggles the task, 1 then 0 then 1, so the state after a pause comes back after
        // the next tap.
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        assertEquals(1, SuspensionUtil.downTaskState);
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        assertEquals(0, SuspensionUtil.downTaskState);
        screen.findViewById(R.id.progress_details_item_stop).performClick();
        assertEquals(1, SuspensionUtil.downTaskState);
    }
}
