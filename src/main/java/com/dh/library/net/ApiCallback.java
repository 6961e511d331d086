package com.dh.library.net;

/**
 * 网络请求回调
 */
public interface ApiCallback<T> {
    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功
     */
    void onSuccess(T model);

    /**
     * 请求失败
     */
    void onFailure(int code, String msg);

    /**
     * 请求结束
     */
    void onFinish();
}
