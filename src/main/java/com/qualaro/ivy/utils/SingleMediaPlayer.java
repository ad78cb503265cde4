/*
 * Keeps one shared Android MediaPlayer for short audio clips. Both playGetDuration and play first
 * release any current player, then build one and prepare it synchronously; one reads the duration,
 * the other starts playback. startAgian replays the held player from the start, and stop releases
 * it. playGetDuration leaves its prepared player held, so a later startAgian would play that clip.
 */
package com.qualaro.ivy.utils;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

public class SingleMediaPlayer {
    private static SingleMediaPlayer mInstance;
    private MediaPlayer player;

    /**
     * Creates the shared instance lazily, under a lock on the class.
     */
    public static SingleMediaPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SingleMediaPlayer.class) {
                if (mInstance == null) {
                    mInstance = new SingleMediaPlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the length in milliseconds from MediaPlayer.getDuration, or 0 for an empty path or
     * any failure; a failure also releases the player.
     */
    public int playGetDuration(String path) {
        stop();// 不管当前状态如何，再次进入这里，player就要停止
        if (TextUtils.isEmpty(path)) {// 当path为空时
            return 0;
        }
        try {
            // stop() always leaves player null, so this branch runs on every call that reaches it.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setVolume(0.7f, 0.7f);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() blocks the calling thread until the source is ready, so a slow or
                // remote path stalls the caller.
                player.prepare();
                KLog.e("音频时长：" + player.getDuration());
                return player.getDuration();
            }
        } catch (Exception e) {
            KLog.e(e.toString());
            stop();
        }
        return 0;
    }

    /**
     * 播放音频，成功开始播放时返回true
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean play(String path, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnErrorListener onErrorListener) {
        stop();// 不管当前状态如何，再次进入这里，player就要停止
        if (TextUtils.isEmpty(path)) {// 当path为空时
            return false;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setVolume(0.7f, 0.7f);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                player.start();
                player.setOnCompletionListener(onCompletionListener);
                player.setOnErrorListener(onErrorListener);
                return true;
            }
        } catch (Exception e) {
            KLog.e(e.toString());
            stop();
        }
        return false;
    }

    public void startAgian() {
        if (player != null) {
            try {
                // The held player is always prepared (stop() releases and drops it), so a replay
                // goes back to the start rather than preparing again.
                player.seekTo(0);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The player is cleared in finally, so it is null afterwards even if stop() or release()
     * throws, for example on a player that was never prepared.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop(); // 停止
                player.release(); // 释放
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                player = null;
            }
        }
    }

}
