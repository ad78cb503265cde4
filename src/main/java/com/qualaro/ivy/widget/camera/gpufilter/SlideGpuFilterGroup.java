package com.qualaro.ivy.widget.camera.gpufilter;

import com.qualaro.ivy.widget.camera.gpufilter.helper.MagicFilterType;

/**
 * Swipeable camera filters. Without a GPU pipeline only the listener contract remains.
 */
public class SlideGpuFilterGroup {

    public interface OnFilterChangeListener {
        void onFilterChange(MagicFilterType type);
    }
}
