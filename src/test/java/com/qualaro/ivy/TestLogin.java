package com.qualaro.ivy;

import com.blankj.utilcode.util.PhoneUtils;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;

/**
 * Logs the app in for a test as LoginActivity's password login does: IvyServiceUtil.login against Host's
 * server, then UserInfoManager.saveUser. No "login" event is posted (post one if open screens must react).
 */
public final class TestLogin {

    private TestLogin() {
    }

    /** Logs in as a seed user (13800000001..04, password 123456) and returns the uid. */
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
}
