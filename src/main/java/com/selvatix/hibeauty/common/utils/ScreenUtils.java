package com.selvatix.hibeauty.common.utils;

/**
 * Screen size.
 */
public class ScreenUtils {

    /** width in pixels */
    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
