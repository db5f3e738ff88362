/*
 * Throws IllegalArgumentException with the message built by String.format from msg and params.
 */
package com.selvatix.hibeauty.common.net.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
