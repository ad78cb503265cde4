package com.qualaro.ivy.ui.event;

/**
 * Asks a list to reload ("movieList": double tap on the home tab).
 */
public class RefreshEvent {
    private String message;

    public RefreshEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
