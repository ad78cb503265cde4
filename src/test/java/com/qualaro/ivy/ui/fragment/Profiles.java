package com.qualaro.ivy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.ui.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the profile tests: movies on the server stand-in, a user page, what it shows. */
final class Profiles {
    private Profiles() {
    }

    /** The envelope's data of a call made with the app's ticket. */
    static JsonObject call(String api, String... keyValues) {
        return new JsonParser().parse(Host.start().call(api, UserInfoManager.getTicket(), keyValues)).getAsJsonObject();
    }

    /** The user's home page as the logged-in user sees it on the server. */
    static JsonObject home(long uid) {
        return call("userHomePage", "user_id", String.valueOf(uid)).getAsJsonObject("data");
    }

    /** Publishes a ready movie of the logged-in user (privacy 0 public, 1 private, 2 relatives) and returns its id. */
    static int movie(String title, int privacy) {
        int id = call("mediaUpload", "title", title, "media", "media/cover.png", "private", String.valueOf(privacy))
                .getAsJsonObject("data").get("media_id").getAsInt();
        call("ossCallback", "media_id", String.valueOf(id), "path", "media/" + id + ".mp4");
        return id;
    }

    /** Opens UserInfoActivity on the uid (none: the own page) and lets the replies arrive. */
    static UserInfoActivity page(Long uid) {
        Intent intent = new Intent(Host.app(), UserInfoActivity.class);
        if (uid != null) {
            intent.putExtra("uid", uid.longValue());
        }
        UserInfoActivity activity = Host.launch(intent);
        Host.idle(800);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The texts of the view with the id in each row of the list. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** Scrolls the list from its top to its end, as often as it grows, so that load-more runs; returns the texts seen. */
    static List<String> scrollAll(RecyclerView list, int id) {
        List<String> seen = new ArrayList<>();
        list.scrollToPosition(0);
        Host.idle(150);
        for (int still = 0; still < 5; still++) {
            for (String s : rows(list, id)) {
                if (!seen.contains(s)) {
                    seen.add(s);
                    still = 0;
                }
            }
            list.scrollBy(0, 200);
            Host.idle(150);
        }
        return seen;
    }

    /** The simple class name (or else the action) of the next activity the app asked to start. */
    static String next() {
        Intent intent = Host.nextStarted();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction()
                : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
