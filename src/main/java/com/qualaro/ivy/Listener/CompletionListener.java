/*
 * Callback reporting a finished process with one path and a path list.
 */
package com.qualaro.ivy.Listener;

import java.util.List;

public interface CompletionListener {
    void onProcessCompleted(String path, List<String> paths);
}
