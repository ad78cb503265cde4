// Stand-in for GSYVideoPlayer's GSYVideoManager: one player plays at a time; the manager keeps it so that
// onPause/onResume/releaseAllVideos act on it. Starting another player releases the previous one.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<GSYVideoView> sPlayer = new WeakReference<>(null);

    /**
     * Called by a player that starts; the player playing before is released.
     */
    public static void playerStarted(GSYVideoView player) {
        GSYVideoView previous = sPlayer.get();
        sPlayer = new WeakReference<>(player);
        if (previous != null && previous != player) {
            previous.release();
        }
    }

    /**
     * Called by a player that stopped, completed or failed.
     */
    public static void playerStopped(GSYVideoView player) {
        if (sPlayer.get() == player) {
            sPlayer = new WeakReference<>(null);
        }
    }

    public static void onPause() {
        GSYVideoView player = sPlayer.get();
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYVideoView player = sPlayer.get();
        if (player != null) {
            player.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        GSYVideoView player = sPlayer.get();
        sPlayer = new WeakReference<>(null);
        if (player != null) {
            player.release();
        }
    }
}
