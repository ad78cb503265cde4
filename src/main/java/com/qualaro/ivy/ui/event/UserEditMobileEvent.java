package com.qualaro.ivy.ui.event;

/**
 * Posted after the mobile number was changed.
 */
public class UserEditMobileEvent {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
