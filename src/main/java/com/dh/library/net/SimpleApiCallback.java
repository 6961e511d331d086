/*
 * Also makes onFailure a no-op, so failures are dropped unless a subclass overrides it.
 */
package com.dh.library.net;

public abstract class SimpleApiCallback<T> implements ApiCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
