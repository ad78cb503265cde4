/*
 * Runs the app in a Robolectric test as a device would and reports where it ends up. After
 * starting the server and an optional login, it builds an Intent from system properties and
 * launches it. It then loops for the time budget, idling the main looper and following what the
 * app asks to start. At the end it prints the top activity and its visible texts and saves a PNG
 * of its window.
 */
package com.qualaro.ivy;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;

import static org.robolectric.Shadows.shadowOf;


/**
 * The start command: does what the device does. Starts the API server stand-in, creates IvyApp from the manifest,
 * launches SplashActivity (or -Dactivity=Name with -Dextra.key=value, int:N or long:N), allows the permissions,
 * with -Dlogin=MOBILE starts as that seed user, logged in before (password 123456),
 * lets the main looper run (-Dseconds, default 4) following the activities and services the app starts, then prints the activity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.start();
        if (System.getProperty("login") != null) {
            TestLogin.as(System.getProperty("login"));
        }
        String name = System.getProperty("activity", "SplashActivity");
        // A name without a dot is taken as a simple class name in com.qualaro.ivy.ui.activity; an
        // unknown name throws ClassNotFoundException and fails the run.
        Intent intent = new Intent(Host.app(), Class.forName(name.contains(".") ? name : "com.qualaro.ivy.ui.activity." + name));
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                String value = System.getProperty(key);
                // "extra." is 6 characters long, so -Dextra.uid=long:42 puts the long 42 under
                // "uid"; a value without a prefix is put as a string.
                String extra = key.substring(6);
                if (value.startsWith("int:")) {
                    intent.putExtra(extra, Integer.parseInt(value.substring(4)));
                } else if (value.startsWith("long:")) {
                    intent.putExtra(extra, Long.parseLong(value.substring(5)));
                } else {
                    intent.putExtra(extra, value);
                }
            }
        }
        Activity top = Host.launch(intent);
        // Long.getLong reads -Dseconds, so the default of 4 gives a 4000ms loop made of 500ms idle
        // steps.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 4);
        while (System.currentTimeMillis() < end) {
            Host.idle(500);
            // Each turn takes at most one started service and one started activity, so several
            // requests made together are handled over later turns, and any still queued at the
            // deadline are not handled.
            Intent service = shadowOf(Host.app()).getNextStartedService();
            if (service != null) {
                System.out.println("started service: " + service);
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = Host.nextStarted();
            if (next != null) {
                System.out.println("started: " + next);
                // Intents without a component or for another package are only printed, so top
                // stays one of the app's own activities.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(Host.app().getPackageName())) {
                    top = Host.launch(next);
                }
            }
        }
        System.out.println("Top activity: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        // The LinkedHashSet drops repeated texts but keeps the first-seen layout order.
        System.out.println("Visible texts: " + new LinkedHashSet<>(Host.texts(root)));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, top.getClass().getSimpleName() + ".png");
        // Sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height, as
        // happens for a window that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
