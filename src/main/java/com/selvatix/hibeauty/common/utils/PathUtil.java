package com.selvatix.hibeauty.common.utils;

/**
 * File name helpers.
 */
public class PathUtil {

    /** the text after the last dot, "" when there is none or the name is null */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
