/*
 * Thin wrapper over android.util.Log gated by one process-wide switch.
 */
package com.selvatix.hibeauty.common.utils;

import android.util.Log;

/**
 * Log output that can be switched off as a whole (MyApp turns it off).
 */
public class LogUtils {

    private static final String TAG = "hibeauty";
    /**
     * Static and on by default, so logging happens until setLogSwitch(false).
     */
    private static boolean logSwitch = true;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (logSwitch) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
