/*
 * Logs at info or debug level after String.format; a format with more specifiers than args throws
 * MissingFormatArgumentException.
 */
package com.welvavan.sdk.framework.base.log;

import android.util.Log;

public class HLog {

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
