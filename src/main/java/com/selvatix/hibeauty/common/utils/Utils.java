package com.selvatix.hibeauty.common.utils;

import android.content.Context;

/**
 * Keeps the application context for the other utils; MyApp calls init first.
 */
public class Utils {

    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
