/*
 * Leaves onStart and onFinish empty, so subclasses need not override them.
 */
package com.dh.library.net;

public abstract class ConciseApiCallback<T> implements ApiCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
