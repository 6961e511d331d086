/*
 * Stand-in for orhanobut Logger (com.orhanobut.logger.Logger), which no registry serves:
 * the members this project calls, written to android.util.Log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static void d(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    /** the message with each argument after it, where it holds no format of its own */
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) return String.valueOf(message);
        try {
            String formatted = String.format(String.valueOf(message), args);
            if (!formatted.equals(message)) return formatted;
        } catch (RuntimeException ignored) {
            // no format in the message
        }
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
