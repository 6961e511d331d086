package com.king.stone.testing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device Retrofit runs on its Android platform and hands every enqueued call's answer to the
 * main thread. Under the JVM it finds no Android platform and calls back on OkHttp's threads; this
 * shadow gives Retrofit the device's callback executor, the main looper.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
