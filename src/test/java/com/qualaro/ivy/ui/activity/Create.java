package com.qualaro.ivy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.utils.SingleMediaPlayer;
import com.qualaro.ivy.widget.NoDoubleClickUtils;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ivydevice.IvyDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the recording and editing tests: time passing at wall speed, real clips, the video picker. */
final class Create {

    private Create() {
    }

    /**
     * A phone as the tests need it: taps are taken (NoDoubleClickUtils would compare with a tap of an earlier test,
     * whose clock started at the same time).
     */
    static void fresh() {
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime", -1L);
    }

    /** Lets about ms pass on the main looper, its clock keeping wall speed (recorders measure takes by it). */
    static void run(long ms) {
        until(null, () -> false, ms);
    }

    /** Lets time pass until the condition holds; fails after maxMs (with what null: just returns then). */
    static void until(String what, BooleanSupplier condition, long maxMs) {
        long begin = System.currentTimeMillis();
        long passed = 0;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (passed >= maxMs) {
                if (what != null) {
                    fail("timed out waiting for " + what);
                }
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long wall = System.currentTimeMillis() - begin;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wall - passed));
            passed = wall;
        }
    }

    /** The list of the music tab shown by the fragment of the given type (once the pager has made its view). */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        Fragment[] found = new Fragment[1];
        until(tab.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 3000);
        return found[0].getView().findViewById(R.id.viewPager_item_recyView);
    }

    /** The row of a music list showing the given name (the list is laid out first); fails if there is none. */
    static View row(RecyclerView list, String name) {
        until(name + " listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.localMusic_item_name_tv);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        fail(name + " not listed");
        return null;
    }

    /** The player of the music previews (SingleMediaPlayer's), or null when none plays. */
    static MediaPlayer preview() {
        return ReflectionHelpers.getField(SingleMediaPlayer.getInstance(), "player");
    }

    /** A real test-pattern clip (with a tone) of the given length in the phone's DCIM folder. */
    static String clip(String name, long ms) {
        String path = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name).getPath();
        assertTrue(IvyDevice.writeClip(path, ms, 320, 240, true, true));
        return path;
    }

    /** ffprobe of a file the app produced; fails when it is not media. */
    static IvyDevice.Info probe(String path) {
        IvyDevice.Info info = IvyDevice.probe(path);
        assertTrue("not media: " + path, info != null);
        return info;
    }

    /** The next activity the app started with the given class (other starts are skipped); fails if none. */
    static Intent started(Class<?> type) {
        for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        fail(type.getSimpleName() + " was not started");
        return null;
    }

    /** Picks the file in the video picker the activity opened (request 15656), as a user would, and returns there. */
    static void pick(Activity activity, String path) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15656, asked.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, asked.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            if (((TextView) row.getChildAt(1)).getText().toString().equals(new File(path).getName())) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        assertTrue("picked " + path, picker.isFinishing());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
