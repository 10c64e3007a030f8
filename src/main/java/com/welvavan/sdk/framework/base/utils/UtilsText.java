package com.welvavan.sdk.framework.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsText {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * A time in milliseconds as the player reads it: "刚刚", "N分钟前", "N小时前" within a day,
     * else the date and time.
     */
    public static String smartTime(long time) {
        // A time in the future gives a negative ago and falls through to the date.
        long ago = System.currentTimeMillis() - time;
        if (ago >= 0 && ago < MINUTE) {
            return "刚刚";
        }
        if (ago >= 0 && ago < HOUR) {
            // Whole minutes, rounded down: 90 s gives "1分钟前".
            return ago / MINUTE + "分钟前";
        }
        if (ago >= 0 && ago < 24 * HOUR) {
            return ago / HOUR + "小时前";
        }
        // Uses the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
