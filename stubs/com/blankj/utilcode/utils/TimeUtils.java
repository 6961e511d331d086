/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String milliseconds2String(long milliseconds) {
        return milliseconds2String(milliseconds, DEFAULT_SDF);
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    public static long string2Milliseconds(String time) {
        return string2Milliseconds(time, DEFAULT_SDF);
    }

    /** -1 where the text does not parse */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public static Date string2Date(String time) {
        return string2Date(time, DEFAULT_SDF);
    }

    public static Date string2Date(String time, SimpleDateFormat format) {
        return new Date(string2Milliseconds(time, format));
    }

    public static String date2String(Date time) {
        return date2String(time, DEFAULT_SDF);
    }

    public static String date2String(Date time, SimpleDateFormat format) {
        return format.format(time);
    }

    /** the gap between two times of the default format, in the given unit */
    public static long getIntervalTime(String time0, String time1, ConstUtils.TimeUnit unit) {
        return getIntervalTime(time0, time1, unit, DEFAULT_SDF);
    }

    public static long getIntervalTime(String time0, String time1, ConstUtils.TimeUnit unit, SimpleDateFormat format) {
        long mills = Math.abs(string2Milliseconds(time0, format) - string2Milliseconds(time1, format));
        switch (unit) {
            case SEC:
                return mills / ConstUtils.SEC;
            case MIN:
                return mills / ConstUtils.MIN;
            case HOUR:
                return mills / ConstUtils.HOUR;
            case DAY:
                return mills / ConstUtils.DAY;
            default:
                return mills;
        }
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString() {
        return date2String(new Date());
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return date2String(new Date(), format);
    }

    public static Date getCurTimeDate() {
        return new Date();
    }

    /** Calendar.DAY_OF_WEEK: 1 is Sunday */
    public static int getWeekIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
