package com.qualaro.ivy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import com.qualaro.ivy.app.IvyConstants;

import ivydevice.IvyContactsProvider;
import ivydevice.IvyMediaProvider;
import ivyserver.IvyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for the launcher and the tests: the API server stand-in on a free local port with the app's
 * setting pointed at it, the permissions a user allows, the system starting the activities the app asks for, and
 * time passing on the main looper while replies come in.
 */
public final class Host {
    private static IvyServer server;
    /** The application (one per test) whose device parts are in place. */
    private static Application device;

    private Host() {
    }

    /**
     * Starts the server stand-in once per JVM, points the app's api_base_url setting at it, allows all and puts the
     * phone's contacts, media store, storage folders and last location fix in place, with external storage mounted.
     */
    public static IvyServer start() {
        if (server == null) {
            server = IvyServer.start(0);
        }
        app().getSharedPreferences("ivy_settings", Context.MODE_PRIVATE).edit().putString("api_base_url", server.baseUrl()).commit();
        allowAll();
        if (device != app()) {
            device = app();
            Robolectric.setupContentProvider(IvyContactsProvider.class, ContactsContract.AUTHORITY);
            Robolectric.setupContentProvider(IvyMediaProvider.class, MediaStore.AUTHORITY);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // a phone's storage stays where IvyConstants found it (Robolectric gives each test another folder)
            File storage = new File(IvyConstants.SOUND_RECODING_PATH);
            new File(storage, "DCIM/Camera").mkdirs();
            new File(storage, "Music").mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            // the phone's last GPS fix, in Beijing, where the map's place list has entries
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9142);
            fix.setLongitude(116.4108);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            enableClicks();
        }
        return server;
    }

    /**
     * ButterKnife turns clicks off for one main-looper turn after each click, in a static flag; a test that ends
     * right after a click would leave the next test's clicks dead, so each start turns them back on.
     */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for, as a user tapping Allow would, and the overlay permission. */
    public static void allowAll() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app()).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Lets the main looper run for about the given time, while server replies arrive from other threads. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets the main looper run until the condition holds; after about maxMs fails "timed out waiting for what"
     * (with what null: just returns then, for the caller's own assertion).
     */
    public static void until(String what, BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                if (what != null) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                return;
            }
            idle(50);
        }
    }

    /**
     * Points the app at a port where nothing answers and scrolls the list to its end, so that the next page fails; then,
     * with the server back, taps the failed footer's retry.
     */
    public static void failNextPageThenRetry(RecyclerView list) {
        app().getSharedPreferences("ivy_settings", Context.MODE_PRIVATE).edit().putString("api_base_url", "http://127.0.0.1:1/").commit();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until("the failed footer", () -> texts(list).contains("加载失败，请点我重试"), 5000);
        start();
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        idle(800);
    }

    /** The visible texts under the view (its non-empty TextViews), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The visible texts of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the activity of the intent as the system would and returns it, visible. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
