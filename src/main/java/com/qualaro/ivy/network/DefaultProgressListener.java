/*
 * Turns upload progress callbacks into Handler messages so a screen can show a percentage per
 * file. Each instance is fixed to one handler, message code and file index at construction, and
 * posts one message for every progress callback it gets.
 */
package com.qualaro.ivy.network;

import android.os.Handler;
import android.os.Message;

/**
 * 把上传进度发给界面线程的 Handler：what 为构造时给的消息号，arg1 为文件序号，arg2 为百分比，
 * obj 为是否完成（Boolean）。
 */

public class DefaultProgressListener implements ProgressListener {

    private final Handler mHandler;
    private final int mWhat;
    private final int mIndex;

    public DefaultProgressListener(Handler handler, int what, int index) {
        this.mHandler = handler;
        this.mWhat = what;
        this.mIndex = index;
    }

    @Override
    public void onProgress(long totalBytes, long remainingBytes, boolean done) {
        if (mHandler == null) {
            return;
        }
        // The percentage of bytes sent, rounded down. For example, a total of 1000 with 250
        // remaining gives 750 * 100 / 1000 = 75. A total of zero or less reports 100, so an empty
        // file shows as finished and there is no division by zero.
        int percent = totalBytes <= 0 ? 100 : (int) ((totalBytes - remainingBytes) * 100 / totalBytes);
        Message msg = mHandler.obtainMessage(mWhat, mIndex, percent, done);
        mHandler.sendMessage(msg);
    }
}
