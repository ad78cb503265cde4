package com.qualaro.ivy.network;

/**
 * 上传进度监听
 */

public interface ProgressListener {
    /**
     * 上传进度回调
     * @param totalBytes        总共上传多少字节
     * @param remainingBytes    还剩余多少字节
     * @param done              是否上传完成
     */
    void onProgress(long totalBytes, long remainingBytes, boolean done);
}
