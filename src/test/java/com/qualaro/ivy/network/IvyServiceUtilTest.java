/*
 * Exercises IvyServiceUtil's request methods against the IvyServer that Host starts. Each call
 * gets a fresh Reply as its listener, and await blocks until that Reply has seen its one callback.
 * The only state shared across calls is the session in UserInfoManager. setUp clears it, so every
 * test begins logged out, and a call such as getUserInfo succeeds only after saveUser has stored a
 * token.
 */
package com.qualaro.ivy.network;

import android.os.Looper;

import com.google.gson.Gson;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.UserBean;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.model.response.UserTokenBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * IvyServiceUtil as the screens call it, against the server stand-in: each reply must reach exactly one
 * callback, on the main thread, never with null.
 */
@RunWith(RobolectricTestRunner.class)
public class IvyServiceUtilTest {

    private IvyServer server;

    @Before
    public void setUp() {
        // Kept so the register test can read back the SMS code the server issued.
        server = Host.start();
        // Clears any saved session, so a ticket from an earlier test cannot make the anonymous
        // getUserInfo call succeed.
        UserInfoManager.exitUser();
    }

    /** Records the one callback a call makes and the thread it came on. */
    static class Reply<T> implements OnRequestListener<T> {
        /**
         * Set only by onResponse, so it stays null on failure; the wrong-password case asserts
         * exactly that.
         */
        T data;
        String error;
        /**
         * Counts both callback kinds, so a reply that reaches onResponse and onFailure, or either
         * one twice, shows up as 2 or more.
         */
        int calls;
        boolean onMain;

        @Override
        public void onResponse(T t) {
            // A null success is rejected inside the callback, so a page past the end must arrive
            // as an empty list rather than null.
            assertNotNull(t);
            data = t;
            done();
        }

        @Override
        public void onFailure(String msg) {
            error = msg;
            done();
        }

        private void done() {
            calls++;
            // Compares the current thread's looper with the main one; it records the thread of the
            // latest callback only.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Reply<T> await() {
            Host.until(null, () -> calls != 0, 10000);
            // After the first callback, idles another 100 ms so a late second callback is counted
            // before the check that calls is exactly 1.
            Host.idle(100);
            assertEquals(1, calls);
            assertTrue(onMain);
            return this;
        }
    }

    @Test
    public void registerWithSmsCodeThenLogInThenCallWithTicket() {
        UserRequest request = new UserRequest();
        request.setMobile(TestLogin.freshMobile());
        request.setPassword("abc_123");
        Reply<List<String>> sms = new Reply<>();
        IvyServiceUtil.sendSms(sms, request.getMobile());
        // A successful sendSms answers with an empty list rather than a payload.
        assertTrue(sms.await().data.isEmpty());
        // The app never receives the code in a reply, so it is read from the server and put into
        // the request before registering.
        request.setSmscode(server.lastSmsCode(request.getMobile()));

        Reply<UserTokenBean> registered = new Reply<>();
        IvyServiceUtil.register(registered, request, "device-1");
        assertNull(registered.await().error);
        assertFalse(registered.data.getTicket().isEmpty());

        Reply<UserTokenBean> loggedIn = new Reply<>();
        IvyServiceUtil.login(loggedIn, request, "", "device-1");
        assertNull(loggedIn.await().error);
        // The same uid shows that login reached the account that register just created.
        assertEquals(registered.data.getUid(), loggedIn.data.getUid());
        // Stores the token, which makes the following getUserInfo an authenticated call.
        UserInfoManager.saveUser(loggedIn.data);

        Reply<UserBean> me = new Reply<>();
        IvyServiceUtil.getUserInfo(me);
        assertEquals(request.getMobile(), me.await().data.getMobile());
        assertEquals(loggedIn.data.getUid(), me.data.getId());
    }

    @Test
    public void failuresReachOnFailureOnTheMainThreadAsReadableText() throws Exception {
        UserRequest request = new UserRequest();
        request.setMobile("13800000001");
        request.setPassword("wrong_1");
        Reply<UserTokenBean> login = new Reply<>();
        IvyServiceUtil.login(login, request, "", "device-1");
        // The server's message is passed through unchanged as the failure text, and data staying
        // null proves onResponse never ran.
        assertEquals("密码错误", login.await().error);
        assertNull(login.data);

        Reply<UserBean> anonymous = new Reply<>();
        IvyServiceUtil.getUserInfo(anonymous);
        assertEquals("请先登录", anonymous.await().error);

        // a ticket the server no longer knows: the message, and the app forgets the session
        Reply<UserTokenBean> real = new Reply<>();
        request.setPassword("123456");
        IvyServiceUtil.login(real, request, "", "device-1");
        // Keeps the real uid but swaps in a ticket the server does not know, so the rejection can
        // only come from the ticket.
        UserInfoManager.saveUser(new Gson().fromJson(
                "{\"ticket\":\"stale\",\"uid\":" + real.await().data.getUid() + "}", UserTokenBean.class));
        Reply<UserBean> expired = new Reply<>();
        IvyServiceUtil.getUserInfo(expired);
        assertEquals("登录已过期，请重新登录", expired.await().error);
        // The expired-session failure also drops the saved session.
        assertFalse(UserInfoManager.isLogin());

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the base URL setting, stored under RetrofitClient's keys, at the closed port;
        // commit writes it synchronously, before the next call.
        Host.app().getSharedPreferences(RetrofitClient.PREFS_NAME, 0).edit()
                .putString(RetrofitClient.KEY_BASE_URL, "http://127.0.0.1:" + closedPort + "/").commit();
        Reply<List<MovieBean>> unreachable = new Reply<>();
        IvyServiceUtil.getMovieList(unreachable, "recommend", 1);
        assertEquals("网络连接失败，请检查网络设置", unreachable.await().error);
    }

    @Test
    public void pagePastTheEndArrivesAsEmptyList() {
        Reply<List<MovieBean>> first = new Reply<>();
        IvyServiceUtil.getMovieList(first, "recommend", 1);
        assertFalse(first.await().data.isEmpty());
        Reply<List<MovieBean>> past = new Reply<>();
        // Page 999 lies beyond any data, and it must arrive as an empty success, not as an error.
        IvyServiceUtil.getMovieList(past, "recommend", 999);
        assertTrue(past.await().data.isEmpty());
        assertNull(past.error);
    }
}
