/*
 * Generic callback that gets either a failure message or the typed result.
 */
package com.qualaro.ivy.network;

/**
 *  网络请求成功失败回调的监听
 */

public interface OnRequestListener<T>{
    void onFailure(String msg);
    void onResponse(T t);
}
