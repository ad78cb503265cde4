/*
 * Callback that receives the new float position when the current position changes.
 */
package com.qualaro.ivy.Listener;

public interface CurrentPosInterface {
    void onCurrentPosChanged(float position);
}
