/*
 * Runs IvyService requests and turns the server's JSON envelope into typed results for a listener.
 * The request, reading and parsing all happen on an io thread, and the result or a user-facing
 * error text is then posted to the main looper. callEntity and callEntities only supply the parser
 * that maps data to one object or to a list. Failures pass through ApiException for server codes
 * and through errorMessage for every other kind of error, and a 401 clears the local login before
 * the listener runs.
 */
package com.qualaro.ivy.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.ui.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 执行 IvyService 的请求：在 io 线程请求并解析，在主线程回调。
 * 服务器返回 {"code":0,"msg":"...","data":...}，code 为 0 表示成功，否则 msg 为错误信息；
 * code 401 表示未登录或登录已失效。回调从不传 null，失败时给出可直接提示给用户的文字。
 */

public class ServiceHelper {

    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGIN = 401;

    private static final Gson GSON = new Gson();

    /**
     * data 解析为一个 clazz 对象。
     */
    public static <T> void callEntity(Observable<ResponseBody> source, final Class<T> clazz,
                                      OnRequestListener<T> listener) {
        // The data element goes through convert, so String and Boolean targets get special
        // handling and other classes go through Gson.
        call(source, new Func1<JsonElement, T>() {
            @Override
            public T call(JsonElement data) {
                return convert(data, clazz);
            }
        }, listener);
    }

    /**
     * data 解析为 clazz 的列表；data 缺失或不是数组时为空列表。
     */
    public static <T> void callEntities(Observable<ResponseBody> source, final Class<T> clazz,
                                        OnRequestListener<List<T>> listener) {
        call(source, new Func1<JsonElement, List<T>>() {
            @Override
            public List<T> call(JsonElement data) {
                List<T> list = new ArrayList<>();
                if (data != null && data.isJsonArray()) {
                    for (JsonElement item : data.getAsJsonArray()) {
                        // Null items in the array are skipped, so the list can be shorter than the
                        // JSON array.
                        if (item != null && !item.isJsonNull()) {
                            list.add(convert(item, clazz));
                        }
                    }
                }
                return list;
            }
        }, listener);
    }

    private static <R> void call(Observable<ResponseBody> source, final Func1<JsonElement, R> parser,
                                 final OnRequestListener<R> listener) {
        // Each call gets its own handler on the main looper; both callbacks are posted through it.
        final Handler handler = new Handler(Looper.getMainLooper());
        // There is no observeOn, so the request, readData and the parser all run on the io
        // scheduler's thread.
        source.subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, R>() {
                    @Override
                    public R call(ResponseBody body) {
                        return parser.call(readData(body));
                    }
                })
                .subscribe(new Subscriber<R>() {
                    @Override
                    public void onNext(final R r) {
                        // The listener is always called on the main thread, never on the io
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(r);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The message is built on the io thread; only the callbacks run on the
                        // main thread.
                        final String msg = errorMessage(e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Logging out happens before onFailure, so the listener already
                                // sees the user as logged out.
                                if (e instanceof ApiException && ((ApiException) e).code == CODE_NOT_LOGIN) {
                                    loginExpired();
                                }
                                listener.onFailure(msg);
                            }
                        });
                    }

                    // Each request emits at most one value, and onNext already delivers it, so
                    // completion needs no action.
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 读出信封，code 不为 0 时抛出 ApiException；返回 data（可能为 null）。
     */
    private static JsonElement readData(ResponseBody body) {
        String text;
        try {
            // string() reads the whole body into memory; the finally block closes the body even
            // when reading fails.
            text = body.string();
        } catch (IOException e) {
            // The wrapped IOException is still reported as a network error, because errorMessage
            // checks the cause.
            throw new RuntimeException(e);
        } finally {
            body.close();
        }
        // Malformed text throws a JsonParseException subtype, which errorMessage reports as a
        // parse failure.
        JsonElement root = new JsonParser().parse(text);
        if (!root.isJsonObject()) {
            throw new JsonParseException("not an envelope");
        }
        JsonObject envelope = root.getAsJsonObject();
        // A missing or null code counts as success. A non-numeric code such as "x" throws
        // NumberFormatException, which is reported as a parse failure.
        int code = envelope.has("code") && !envelope.get("code").isJsonNull() ? envelope.get("code").getAsInt() : CODE_OK;
        if (code != CODE_OK) {
            JsonElement msg = envelope.get("msg");
            throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = envelope.get("data");
        // JSON null and an absent data field both become Java null, so parsers only need to check
        // for null.
        return data == null || data.isJsonNull() ? null : data;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(JsonElement data, Class<T> clazz) {
        if (clazz == String.class) {
            if (data == null) return (T) "";
            // A primitive gives its plain text, without quotes. An object or array gives its JSON
            // text; for example, {"a":1} becomes the string {"a":1}.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (clazz == Boolean.class) {
            // a success without data counts as true
            return (T) Boolean.valueOf(data == null || (data.isJsonPrimitive() ? data.getAsBoolean() : true));
        }
        // With no data, Gson parses an empty object, so the caller gets an instance with default
        // field values rather than null.
        T t = GSON.fromJson(data == null ? new JsonObject() : data, clazz);
        if (t == null) {
            throw new JsonParseException("no data for " + clazz.getSimpleName());
        }
        return t;
    }

    /**
     * 票据已失效：清除本地登录状态，和退出登录一样通知各页面。
     */
    private static void loginExpired() {
        // The login check makes repeated 401 responses clear the login and post the event only
        // once.
        if (UserInfoManager.isLogin()) {
            UserInfoManager.exitUser();
            EventBus.getDefault().post(new MessageEvent("exitUser"));
        }
    }

    /**
     * The order matters: server errors come first, then HTTP status, then network errors, then
     * parse errors, and a generic text is the fallback.
     */
    private static String errorMessage(Throwable e) {
        if (e instanceof ApiException) {
            String msg = e.getMessage();
            // An empty server message is replaced by the code; for example, code 500 with no msg
            // gives 请求失败(500).
            return msg == null || msg.isEmpty() ? "请求失败(" + ((ApiException) e).code + ")" : msg;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code >= 500) return "服务器繁忙，请稍后重试(" + code + ")";
            if (code == 404) return "请求的服务不存在(404)";
            return "请求失败(" + code + ")";
        }
        if (e instanceof SocketTimeoutException) return "网络连接超时，请稍后重试";
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return "网络连接失败，请检查网络设置";
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException
                || e instanceof NumberFormatException || e instanceof ClassCastException
                || e instanceof UnsupportedOperationException) {
            return "数据解析失败，请稍后重试";
        }
        // This also catches the IOException that readData wraps in a RuntimeException.
        if (e instanceof IOException || e.getCause() instanceof IOException) return "网络异常，请稍后重试";
        return "请求失败，请稍后重试";
    }

    /**
     * 服务器返回的业务错误。
     */
    private static class ApiException extends RuntimeException {
        /**
         * The server's non-zero code; call compares it with CODE_NOT_LOGIN.
         */
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
