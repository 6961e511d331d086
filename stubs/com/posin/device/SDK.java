/*
 * Stand-in for the Posin terminal SDK's com.posin.device.SDK (initialises access to the terminal's
 * built-in devices). Only the members this program calls. It keeps the application's files
 * directory, where the stand-in devices of this package keep their state.
 */
package com.posin.device;

import android.content.Context;

import java.io.File;

public class SDK {

    static File deviceDir;

    public static void init(Context context) throws Throwable {
        deviceDir = context.getApplicationContext().getFilesDir();
    }

    static File deviceFile(String name) throws Throwable {
        if (deviceDir == null) {
            throw new IllegalStateException("SDK not initialised");
        }
        return new File(deviceDir, name);
    }
}
