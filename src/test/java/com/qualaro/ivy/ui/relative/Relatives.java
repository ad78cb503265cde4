package com.qualaro.ivy.ui.relative;

import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.response.UserTokenBean;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ivydevice.IvyContactsProvider;
import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;

/**
 * Shared by the relatives tests: the host with the phone's contacts (stubs/device/ivydevice/contacts.json), users
 * made and related through the server stand-in, and what a list shows.
 */
final class Relatives {
    static IvyServer server;

    private Relatives() {
    }

    static void start() {
        server = Host.start();
        Robolectric.setupContentProvider(IvyContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Logs the app in as the user of the mobile (registered first when new) and returns the ticket. */
    static String login(String mobile) {
        JsonObject env = json(server.call("login", null, "mobile", mobile, "password", "123456"));
        JsonElement data = env.get("code").getAsInt() == 0 ? env.get("data") : TestLogin.register(server, mobile, "123456");
        UserInfoManager.saveUser(new Gson().fromJson(data, UserTokenBean.class));
        return UserInfoManager.getTicket();
    }

    /** The user of the mobile, named; returns its ticket (the app is left logged in as this user). */
    static String user(String mobile, String name) {
        String ticket = login(mobile);
        ok("updateNickName", ticket, "nickname", name);
        return ticket;
    }

    static long uid(String ticket) {
        return json(ok("getUserInfo", ticket)).getAsJsonObject("data").get("id").getAsLong();
    }

    /** Makes the two users relatives: each asks the other. */
    static void relate(String ticketA, String ticketB) {
        ok("friendApply", ticketA, "other_id", String.valueOf(uid(ticketB)));
        ok("friendApply", ticketB, "other_id", String.valueOf(uid(ticketA)));
    }

    static String ok(String api, String ticket, String... keyValues) {
        String env = server.call(api, ticket, keyValues);
        assertEquals(env, 0, json(env).get("code").getAsInt());
        return env;
    }

    static JsonObject json(String s) {
        return new Gson().fromJson(s, JsonObject.class);
    }

    /** The items of a reply's data (of its "list" when paged). */
    static JsonArray items(String env) {
        JsonElement data = json(env).get("data");
        return data.isJsonObject() ? data.getAsJsonObject().getAsJsonArray("list") : data.getAsJsonArray();
    }

    /** The field of the reply's item whose key has the value, or null. */
    static String find(String env, String key, String value, String field) {
        for (JsonElement item : items(env)) {
            if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
                return item.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    /** Host.until (at most 10 s, failing then), then one more turn of the main looper for the replies under way. */
    static void until(BooleanSupplier condition) {
        Host.until("condition", condition, 10000);
        Host.idle(50);
    }

    /** The list's rows, each as its visible texts. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(Host.texts(list.getChildAt(i)));
        }
        return out;
    }

    /** The row of the list showing the text (the first one). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }
}
