/*
 * Wraps android.util.Log with one pair of methods per log level, and every method is gated by a
 * static switch that starts off. The one-argument form of each level logs under the tag "TC_Log",
 * the class's simple name. It does this by calling the two-argument form, which checks the switch
 * again before writing.
 */
package com.selvatix.hibeauty.common.net.utils;

import android.util.Log;

/**
 * Log工具类
 */
public class TC_Log {

    private static final String FLAG = TC_Log.class.getSimpleName();
    /**
     * Shared by every method and changed only through setIsOpenLog; while it is false, nothing is
     * logged.
     */
    private static boolean isOpenLog = false;

    // 私有化工具类构造方法
    private  TC_Log() {
        throw new AssertionError();
    }

    public static void setIsOpenLog(boolean isOpen) {
        isOpenLog = isOpen;
    }

    public static void v(String msg) {
        if (isOpenLog) {
            v(FLAG, msg);
        }
    }

    public static void v(String flag, String msg) {
        if (isOpenLog) {
            Log.v(flag, msg);
        }
    }

    public static void d(String msg) {
        if (isOpenLog) {
            d(FLAG, msg);
        }
    }

    public static void d(String flag, String msg) {
        if (isOpenLog) {
            Log.d(flag, msg);
        }
    }

    public static void i(String msg) {
        if (isOpenLog) {
            i(FLAG, msg);
        }
    }

    public static void i(String flag, String msg) {
        if (isOpenLog) {
            Log.i(flag, msg);
        }
    }

    public static void w(String msg) {
        if (isOpenLog) {
            w(FLAG, msg);
        }
    }

    public static void w(String flag, String msg) {
        if (isOpenLog) {
            Log.w(flag, msg);
        }
    }

    public static void e(String msg) {
        if (isOpenLog) {
            e(FLAG, msg);
        }
    }

    public static void e(String flag, String msg) {
        if (isOpenLog) {
            Log.e(flag, msg);
        }
    }
}
