package com.qualaro.ivy;

import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import ivyserver.IvyServer;

/**
 * Logs the app in for a test as LoginActivity's password login does: IvyServiceUtil.login against Host's
 * server, then UserInfoManager.saveUser. No "login" event is posted (post one if open screens must react).
 */
public final class TestLogin {
    private static final AtomicInteger NEXT = new AtomicInteger(new Random().nextInt(50000000));

    private TestLogin() {
    }

    /** Logs in as the user of the mobile (a seed user 13800000001..04 or one registered; password 123456), returns the uid. */
    public static long as(String mobile) {
        Host.start();
        UserRequest request = new UserRequest();
        request.setMobile(mobile);
        request.setPassword("123456");
        final UserTokenBean[] token = new UserTokenBean[1];
        final String[] error = new String[1];
        IvyServiceUtil.login(new OnRequestListener<UserTokenBean>() {
            @Override
            public void onResponse(UserTokenBean result) {
                token[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                error[0] = msg;
            }
        }, request, "", PhoneUtils.getDeviceId());
        for (int i = 0; i < 200 && token[0] == null && error[0] == null; i++) {
            Host.idle(25);
        }
        if (token[0] == null) {
            throw new IllegalStateException("login " + mobile + " failed: " + error[0]);
        }
        UserInfoManager.saveUser(token[0]);
        return token[0].getUid();
    }

    /** A mobile no account holds yet (139xxxxxxxx, counted up in the JVM). */
    public static String freshMobile() {
        return String.format("139%08d", NEXT.incrementAndGet());
    }

    /** Registers the mobile with the password and the SMS code the server sent; returns the reply's data (ticket, uid, tags). */
    public static JsonObject register(IvyServer server, String mobile, String password) {
        server.call("sendSms", null, "mobile", mobile);
        String reply = server.call("register", null, "mobile", mobile, "password", password, "smscode", server.lastSmsCode(mobile));
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** Registers a fresh mobile (password 123456), as from another phone: the app's login stays; returns the mobile. */
    public static String registered() {
        String mobile = freshMobile();
        register(Host.start(), mobile, "123456");
        return mobile;
    }

    /** Registers a fresh mobile (password 123456), logs the app in as it and returns the uid. */
    public static long newUser() {
        return as(registered());
    }

    /** A login ticket of another newly registered user, straight from the server (another phone). */
    public static String other() {
        String env = Host.start().call("login", null, "mobile", registered(), "password", "123456");
        return new JsonParser().parse(env).getAsJsonObject().getAsJsonObject("data").get("ticket").getAsString();
    }
}
