/*
 * Wraps one private SharedPreferences file with typed getters and asynchronous puts.
 */
package com.selvatix.hibeauty.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, named by the constructor.
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(String spName) {
        // Needs Utils' context set before any instance is made.
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /** null when absent */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /** -1 when absent */
    public long getLong(String key) {
        // -1 also comes back for a stored -1, so a caller cannot tell the two apart.
        return sp.getLong(key, -1L);
    }
}
