package com.qualaro.ivy.Listener;

import com.qualaro.ivy.widget.ObservableScrollView;

/**
 * Passes new and old scroll offsets plus a flag from the view.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY, boolean flag);
}
