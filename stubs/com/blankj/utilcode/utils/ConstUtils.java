/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.blankj.utilcode.utils;

public final class ConstUtils {

    private ConstUtils() {
    }

    public static final int MSEC = 1;
    public static final int SEC = 1000;
    public static final int MIN = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY = 86400000;

    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }
}
