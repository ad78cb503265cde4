package com.qualaro.ivy.ui.activity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayDownloadTest {
    private ActivityController<MoviePlayActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TransferHost.reset();
    }

    @Test
    public void downloadSavesTheServedMovieInTheCameraFolder() throws Exception {
        TransferHost.reset();
        TestLogin.newUser();
        ArrayList<MovieBean> movies = new Gson().fromJson(new JsonParser().parse(Host.start().call("movieList", null,
                "type", "recommend")).getAsJsonObject().get("data"), new TypeToken<ArrayList<MovieBean>>() { }.getType());
        MovieBean movie = movies.get(0);
        controller = Robolectric.buildActivity(MoviePlayActivity.class,
                new Intent(Host.app(), MoviePlayActivity.class).putExtra("MovieList", movies)).setup();
        Host.idle(100);
        controller.get().findViewById(R.id.imageView_movie_download).performClick();
        TransferHost.runService();
        Host.until("download", () -> SuspensionUtil.isDownTask == -1 && SuspensionUtil.progressBeans.isEmpty(), 20000);
        assertTrue(TransferHost.EVENTS.containsAll(Arrays.asList("progress_down", "progressSuccess")));
        assertEquals("影片下载成功", ShadowToast.getTextOfLatestToast());
        byte[] served;
        try (InputStream in = new URL(movie.getMedia()).openStream()) {
            served = in.readAllBytes();
        }
        File saved = new File(IvyConstants.SOUND_RECODING_PATH + "/DCIM/Camera", movie.getTitle() + ".mp4");
        Host.until("the file closed", () -> saved.length() == served.length, 5000);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }
}
