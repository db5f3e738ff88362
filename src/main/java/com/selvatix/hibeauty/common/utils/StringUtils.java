package com.selvatix.hibeauty.common.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** the text without spaces, tabs and line breaks; "" for null */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }
}
