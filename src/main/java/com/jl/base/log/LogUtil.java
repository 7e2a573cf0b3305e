package com.jl.base.log;

import android.util.Log;

/**
 * Log lines of the form "[method] msg" under the given tag.
 */
public class LogUtil {
    public static boolean IS_SHOW_LOG = true;

    public static void e(String tag, String method, String msg) {
        if (IS_SHOW_LOG) {
            Log.e(String.valueOf(tag), "[" + method + "] " + msg);
        }
    }

    public static void d(String tag, String method, String msg) {
        if (IS_SHOW_LOG) {
            Log.d(String.valueOf(tag), "[" + method + "] " + msg);
        }
    }
}
