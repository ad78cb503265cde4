package com.qualaro.ivy.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.download.breakpoint.DownloadManager;
import com.qualaro.ivy.widget.SuspensionButton;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ivydevice.IvyDevice;
import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the publish and transfer tests: idle transfer state, a recorded clip,
 * the device's position, the system running the SuspensionUtil service the app starts, and the events posted.
 */
public final class TransferHost {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static final List<ServiceController<SuspensionUtil>> SERVICES = new ArrayList<>();
    /** The MessageEvent texts posted since reset(). */
    public static final List<String> EVENTS = java.util.Collections.synchronizedList(new ArrayList<>());
    private static final Recorder RECORDER = new Recorder();

    private TransferHost() {
    }

    public static final class Recorder {
        @Subscribe
        public void on(MessageEvent event) {
            EVENTS.add(event.message);
        }
    }

    /** No service, no task and no floating button left from an earlier test; the server up, all allowed. */
    public static IvyServer reset() {
        for (ServiceController<SuspensionUtil> controller : SERVICES) {
            Object button = ReflectionHelpers.getField(controller.get(), "suspensionButton");
            if (button != null && EventBus.getDefault().isRegistered(button)) {
                EventBus.getDefault().unregister(button);
            }
            controller.destroy();
        }
        SERVICES.clear();
        SuspensionUtil.isStarted = false;
        SuspensionUtil.upTaskState = -1;
        SuspensionUtil.downTaskState = -1;
        SuspensionUtil.progressBeans.clear();
        SuspensionButton.progressOwner = -1;
        SuspensionUtil2 two = ReflectionHelpers.getStaticField(SuspensionUtil2.class, "suspensionUtil");
        if (two != null) { // the pre-API-23 path and its button, off the bus
            for (Object o : new Object[]{two, ReflectionHelpers.getField(two, "suspensionButton")}) {
                if (o != null && EventBus.getDefault().isRegistered(o)) {
                    EventBus.getDefault().unregister(o);
                }
            }
            ReflectionHelpers.setStaticField(SuspensionUtil2.class, "suspensionUtil", null);
        }
        DownloadManager manager = ReflectionHelpers.getStaticField(DownloadManager.class, "manager");
        if (manager != null) {
            manager.pause(); // a download still retrying would report to the next test
        }
        ReflectionHelpers.setStaticField(DownloadManager.class, "manager", null);
        EVENTS.clear();
        // ButterKnife ignores clicks until a posted reset runs; one left pending by an earlier test would block them.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (!EventBus.getDefault().isRegistered(RECORDER)) {
            EventBus.getDefault().register(RECORDER);
        }
        return Host.start();
    }

    /** A real 1.5 s clip (test pattern and tone) where the recorder leaves its takes. */
    public static String clip() {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/ivy/take_" + NEXT.incrementAndGet() + ".mp4");
        file.getParentFile().mkdirs();
        assertTrue(IvyDevice.writeClip(file.getPath(), 1500, 320, 240, true, true));
        return file.getPath();
    }

    /** The device's last GPS fix. */
    public static void at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the SuspensionUtil service the app asked the system to start (fails if it asked for none). */
    public static SuspensionUtil runService() {
        Intent intent = shadowOf(Host.app()).getNextStartedService();
        assertTrue("no service started", intent != null);
        assertEquals(SuspensionUtil.class.getName(), intent.getComponent().getClassName());
        ServiceController<SuspensionUtil> controller = Robolectric.buildService(SuspensionUtil.class, intent).create().startCommand(0, 1);
        SERVICES.add(controller);
        return controller.get();
    }

    /**
     * Starts the service as the system does once the overlay is allowed, and hands it an upload as MovieEditActivity
     * does (a private movie, so that the feeds other tests read stay as seeded).
     */
    public static SuspensionUtil upload(String title) {
        Host.app().startService(new Intent(Host.app(), SuspensionUtil.class));
        SuspensionUtil service = runService();
        MessageEvent event = new MessageEvent("upload_progress");
        event.setUpLoadData(request(title));
        event.setVideoPath(clip());
        EventBus.getDefault().post(event);
        return service;
    }

    /** The upload MovieEditActivity builds for a private movie with one tag and no place. */
    public static MovieUploadRequest request(String title) {
        MovieUploadRequest request = new MovieUploadRequest();
        request.setTitle(title);
        request.setTags("1");
        request.setLocation("");
        request.setPrivates(1);
        return request;
    }

    public static MovieBean movie(String title, String media) {
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"media\":\"" + media + "\"}", MovieBean.class);
    }

    /** Hands the running service a download of the movie, as MoviePlayActivity does. */
    public static void download(String title, String media) {
        MessageEvent event = new MessageEvent("download_progress");
        event.setDownLoadData(movie(title, media));
        EventBus.getDefault().post(event);
    }

    /** The service's floating button. */
    public static SuspensionButton button(SuspensionUtil service) {
        return ReflectionHelpers.getField(service, "suspensionButton");
    }
}
