package com.jl.base.log;

import android.util.Log;

/**
 * Error-level log. IS_SHOW_LOG switches all output off.
 */
public class KLog {
    public static boolean IS_SHOW_LOG = true;
    private static final String DEFAULT_TAG = "KLog";

    public static void e() {
        e(DEFAULT_TAG, "execute");
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * Several objects are joined with spaces.
     */
    public static void e(String tag, Object... objects) {
        if (!IS_SHOW_LOG) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (objects == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < objects.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.valueOf(objects[i]));
            }
        }
        Log.e(tag == null ? DEFAULT_TAG : tag, sb.toString());
    }
}
