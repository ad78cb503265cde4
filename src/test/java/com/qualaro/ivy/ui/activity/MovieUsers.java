package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the player, detail, reply and report tests: the server's data read back as the logged-in user,
 * a movie of one's own, and the events posted.
 */
final class MovieUsers {

    private static IvyServer server;

    private MovieUsers() {
    }

    /** The JVM's server stand-in (the test's Host.start() has set the app up). */
    private static IvyServer server() {
        if (server == null) {
            server = Host.start();
        }
        return server;
    }

    /** The envelope's data of a call made as the logged-in user; fails on a refusal. */
    static JsonElement data(String api, String... keyValues) {
        return dataAs(UserInfoManager.getTicket(), api, keyValues);
    }

    static JsonElement dataAs(String ticket, String api, String... keyValues) {
        String env = server().call(api, ticket, keyValues);
        JsonObject reply = new JsonParser().parse(env).getAsJsonObject();
        if (reply.get("code").getAsInt() != 0) {
            throw new AssertionError(api + ": " + env);
        }
        return reply.get("data");
    }

    static ArrayList<MovieBean> recommended() {
        return new Gson().fromJson(data("movieList", "type", "recommend", "page", "1"),
                new TypeToken<ArrayList<MovieBean>>() { }.getType());
    }

    /** A movie only the logged-in user sees (so the feeds stay as seeded), uploaded and ready; returns its id. */
    static int ownMovie(String title) {
        int id = data("mediaUpload", "title", title, "media", "media/cover1.png", "length", "2", "private", "1")
                .getAsJsonObject().get("media_id").getAsInt();
        data("ossCallback", "media_id", String.valueOf(id), "path", "media/own" + id + ".mp4");
        return id;
    }

    /** The contents of a list the server returns, e.g. contents("mediaCommentList", "media_id", "1"). */
    static List<String> contents(String api, String... keyValues) {
        List<String> out = new ArrayList<>();
        JsonArray list = data(api, keyValues).getAsJsonArray();
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject().get("content").getAsString());
        }
        return out;
    }

    /** Waits for the toast the user should see. */
    static void toast(String text) {
        Host.until(null, () -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The rows a list shows, by their comment text. */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.textView_movie_comments_content);
            if (content != null) {
                out.add(content.getText().toString());
            }
        }
        return out;
    }

    /** The row showing the comment text, once it shows. */
    static View row(RecyclerView list, String content) {
        Host.until(null, () -> shown(list).contains(content), 5000);
        return list.getChildAt(shown(list).indexOf(content));
    }

    /** The dialog now showing, with its title. */
    static AlertDialog dialog(String title) {
        Host.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Host.idle(100);
    }

    /** Records the events posted while registered. */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        Events register() {
            EventBus.getDefault().register(this);
            return this;
        }

        void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        @SuppressWarnings("unchecked")
        <T> List<T> of(Class<T> type) {
            List<T> out = new ArrayList<>();
            for (Object e : posted) {
                if (type.isInstance(e)) {
                    out.add((T) e);
                }
            }
            return out;
        }
    }
}
