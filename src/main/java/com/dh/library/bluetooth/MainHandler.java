/*
 * Holds one Handler on the main looper, so posted work runs on the UI thread.
 */
package com.dh.library.bluetooth;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return mainHandler;
    }

}
