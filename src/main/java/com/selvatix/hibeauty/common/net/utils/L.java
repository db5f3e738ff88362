package com.selvatix.hibeauty.common.net.utils;

import android.util.Log;

/**
 * Log工具
 */
public class L {

    /**
     * if do not wanna show any log , you can change the static to false.
     */
    private static boolean debug = false;

    /**
     * Send a ERROR log message
     * @param message the message you would like to log.
     */
    public static void e(String message){
        // debug is private, false and never reassigned, so this logs nothing.
        if(debug){
            Log.e("OkHttp", message);
        }
    }


}
