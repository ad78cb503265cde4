/*
 * Callback with one no-argument success notification and no failure method.
 */
package com.qualaro.ivy.Listener;

public interface ShareMovieListener {
    void success();
}
