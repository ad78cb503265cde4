/*
 * Keeps one Retrofit instance for the app, but reads the server address again for every request,
 * so a changed setting takes effect without rebuilding. An interceptor moves each request from the
 * address Retrofit was built with to the current one, and adds the login ticket when a user is
 * logged in. Callers get service implementations through create.
 */
package com.qualaro.ivy.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.qualaro.ivy.R;
import com.qualaro.ivy.manager.UserInfoManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局唯一的 Retrofit 客户端。
 * 服务器地址取自 SharedPreferences "ivy_settings" 的 "api_base_url"，没有时取字符串资源 api_base_url；
 * 每次请求时重新读取，改了设置不必重启。已登录时每个请求带上请求头 "ticket"。
 */

public class RetrofitClient {

    public static final String PREFS_NAME = "ivy_settings";
    public static final String KEY_BASE_URL = "api_base_url";
    public static final String HEADER_TICKET = "ticket";
    /**
     * Used when neither the settings nor the string resource give a URL that HttpUrl can parse.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18866/";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile RetrofitClient instance;

    private final Retrofit retrofit;
    /** The base URL the Retrofit instance was built with; requests are moved to the current one. */
    private final String builtBaseUrl;

    /**
     * The address read here is fixed into Retrofit and kept in builtBaseUrl, so prepare can tell
     * which prefix to replace later.
     */
    private RetrofitClient() {
        builtBaseUrl = getBaseUrl();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs on OkHttp's calling thread for every request, so each request sees
                        // the current address and login state.
                        return chain.proceed(prepare(chain.request()));
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(builtBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from both building one.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 当前服务器地址（以 "/" 结尾）。
     */
    public static String getBaseUrl() {
        String url = null;
        try {
            Context app = Utils.getApp();
            SharedPreferences sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            url = sp.getString(KEY_BASE_URL, null);
            // An empty stored value counts as unset, so the resource value is used.
            if (TextUtils.isEmpty(url)) {
                url = app.getString(R.string.api_base_url);
            }
        } catch (RuntimeException e) {
            // no application yet: fall back to the default below
        }
        // Any value HttpUrl cannot parse, such as text without a scheme, falls back to the default
        // instead of failing later.
        if (url == null || HttpUrl.parse(url.trim()) == null) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 把请求移到当前服务器地址，并附上登录票据。
     */
    private Request prepare(Request request) {
        HttpUrl url = request.url();
        String current = getBaseUrl();
        String full = url.toString();
        if (!current.equals(builtBaseUrl) && full.startsWith(builtBaseUrl)) {
            HttpUrl moved = HttpUrl.parse(current + full.substring(builtBaseUrl.length()));
            // If the joined string does not parse, the request keeps its original URL.
            if (moved != null) {
                url = moved;
            }
        }
        Request.Builder builder = request.newBuilder().url(url);
        try {
            if (UserInfoManager.isLogin()) {
                // header replaces any ticket header already on the request, so it is never sent
                // twice.
                builder.header(HEADER_TICKET, UserInfoManager.getTicket());
            }
        } catch (RuntimeException e) {
            // no application yet: send the request without a ticket
        }
        return builder.build();
    }
}
