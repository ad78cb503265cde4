// Stand-in for GSYVideoPlayer's GSYVideoView: the playback state of one player, without a decoder.
// startPlayLogic goes PREPAREING, then (posted on the main looper) PLAYING from the seek-on-start
// position. The duration comes from MediaMetadataRetriever, or from the mp4 header of a local file; when
// it is known, progress is reported every second and playback completes at the end (onAutoComplete).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public abstract class GSYVideoView extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 1000;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected long mSeekOnStart;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mProgressListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration;
    private long mPosition;
    private long mPlayStartUptime;
    private boolean mPauseWhenPrepared;
    private int mPrepareId;
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private final Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mProgressRunnable);
            mPosition = mDuration;
            reportProgress();
            GSYVideoManager.playerStopped(GSYVideoView.this);
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, GSYVideoView.this);
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the source. A different url stops what this player is playing; the same url while it
     * plays is kept and returns false.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (mCurrentState != -1 && mCurrentState != CURRENT_STATE_NORMAL && url != null && url.equals(mUrl)
                && mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            return false;
        }
        release();
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        release();
        GSYVideoManager.playerStarted(this);
        mPauseWhenPrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        final int prepareId = ++mPrepareId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING || prepareId != mPrepareId) {
                    return;
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onStartPrepared(mUrl, mTitle, GSYVideoView.this);
                }
                onPrepared();
            }
        });
    }

    private void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        long duration;
        try {
            duration = readDuration(mUrl);
        } catch (Exception e) {
            GSYVideoManager.playerStopped(this);
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
            return;
        }
        mDuration = duration;
        mPosition = duration > 0 ? Math.min(Math.max(mSeekOnStart, 0), duration) : Math.max(mSeekOnStart, 0);
        if (mPauseWhenPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            startClock();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseWhenPrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPosition = currentPosition();
            stopClock();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseWhenPrepared = false;
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            startClock();
        }
    }

    /**
     * Stops playback and returns to the normal state, keeping url, title and tags.
     */
    public void release() {
        stopClock();
        mPosition = 0;
        GSYVideoManager.playerStopped(this);
        if (mCurrentState != -1 && mCurrentState != CURRENT_STATE_NORMAL) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    private void startClock() {
        mPlayStartUptime = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mDuration > 0) {
            mHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
            mHandler.postDelayed(mCompleteRunnable, mDuration - mPosition);
        }
    }

    private void stopClock() {
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.removeCallbacks(mCompleteRunnable);
    }

    private long currentPosition() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mPlayStartUptime;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    private void reportProgress() {
        if (mProgressListener == null || mDuration <= 0) {
            return;
        }
        long position = currentPosition();
        mProgressListener.onProgress((int) (position * 100 / mDuration), 100, (int) position, (int) mDuration);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    /**
     * Duration in ms, 0 when it can not be told; throws when the source can not be opened.
     */
    private static long readDuration(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        boolean remote = url.startsWith("http://") || url.startsWith("https://");
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (!remote && !new File(path).isFile()) {
            throw new IOException("no file " + path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String value;
        try {
            if (remote) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return remote ? 0 : mp4Duration(path);
    }

    /**
     * Reads moov/mvhd of an ISO media file; 0 when the file has none.
     */
    private static long mp4Duration(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long pos = 0;
            long end = file.length();
            while (pos + 8 <= end) {
                file.seek(pos);
                long size = file.readInt() & 0xffffffffL;
                int type = file.readInt();
                int header = 8;
                if (size == 1) {
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (type == 0x6d6f6f76) { // moov: step into its children
                    end = pos + size;
                    pos += header;
                } else if (type == 0x6d766864) { // mvhd
                    int version = file.readUnsignedByte();
                    file.skipBytes(version == 1 ? 3 + 16 : 3 + 8);
                    long timescale = file.readInt() & 0xffffffffL;
                    long duration = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        }
        return 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }
}
