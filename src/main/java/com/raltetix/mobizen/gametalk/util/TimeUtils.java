package com.raltetix.mobizen.gametalk.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Time passed since startWhen (System.currentTimeMillis() at the start), as by
     * getSecToTimeString.
     */
    public static String getElapsedTime(long startWhen, boolean withHour) {
        long elapsed = System.currentTimeMillis() - startWhen;
        return getSecToTimeString(Math.max(0L, elapsed) / 1000L, withHour);
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" when withHour is set or the time is an hour or more.
     * Example: 3725 gives "01:02:05", 65 gives "01:05" (or "00:01:05" with withHour).
     */
    public static String getSecToTimeString(long sec, boolean withHour) {
        long hour = sec / 3600;
        long min = (sec % 3600) / 60;
        long s = sec % 60;
        if (withHour || hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, min, s);
        }
        return String.format(Locale.US, "%02d:%02d", min, s);
    }
}
