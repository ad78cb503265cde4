package com.qualaro.ivy.ui.event;

/**
 * Tells the movie list to pause/resume playback ("onInvisible", "onVisible") or that playback failed ("playError").
 */
public class MovieListEvent {
    private String message;

    public MovieListEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
