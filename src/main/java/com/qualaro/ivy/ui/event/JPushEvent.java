package com.qualaro.ivy.ui.event;

/**
 * Sticky event for a push notification. Type 0 new follow-feed movie, 1 relatives circle,
 * 2 user dynamics, 3 new relative application.
 */
public class JPushEvent {
    private int type;

    public JPushEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
