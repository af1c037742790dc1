package com.taltevel.ads.util;

import android.util.Log;

/**
 * The library's log: log writes at info level, debug at debug level.
 */
public final class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
