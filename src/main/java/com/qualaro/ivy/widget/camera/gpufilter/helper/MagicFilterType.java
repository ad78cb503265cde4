package com.qualaro.ivy.widget.camera.gpufilter.helper;

/**
 * Camera filter kinds; only the plain picture is available.
 */
public enum MagicFilterType {
    NONE
}
