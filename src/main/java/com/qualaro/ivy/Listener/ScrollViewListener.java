package com.qualaro.ivy.Listener;

import com.qualaro.ivy.widget.ObservableScrollView;

/**
 * Passes new and old scroll offsets plus whether the view is scrolled to the bottom.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY, boolean atBottom);
}
