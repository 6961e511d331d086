/*
 * Subclasses store their in-flight Retrofit call in call so that cancelRequest can cancel it; a
 * null or already-cancelled call is skipped.
 */
package com.dh.library.base;

import retrofit2.Call;

/**
 * Presenter 基类，持有当前网络请求
 */
public class BasePresenter {

    /**
     * 当前网络请求
     */
    protected Call call;

    /**
     * 取消当前网络请求
     */
    public void cancelRequest() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
