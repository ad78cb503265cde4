package com.qualaro.ivy.ui.event;

/**
 * A user action to report to the server ("shareAction": a movie was shared).
 */
public class UserActionEvent {
    private String message;

    public UserActionEvent() {
    }

    public UserActionEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
