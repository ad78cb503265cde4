package com.qualaro.ivy.model.response;

/**
 * verifyMobile response: status 0 registered, 1 not registered.
 */
public class VerifyNumberBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
