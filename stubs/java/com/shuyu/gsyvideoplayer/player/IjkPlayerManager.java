// Stand-in for GSYVideoPlayer's IjkPlayerManager: no ijk decoder here, only the log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
