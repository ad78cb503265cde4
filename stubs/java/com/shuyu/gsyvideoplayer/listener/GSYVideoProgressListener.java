// Stand-in for GSYVideoPlayer's GSYVideoProgressListener: playback progress reports of a player.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    /**
     * progress is the percentage played, secProgress the percentage buffered, positions in ms.
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
