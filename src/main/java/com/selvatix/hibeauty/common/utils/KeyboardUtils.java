/*
 * Hides the soft keyboard for a given window.
 */
package com.selvatix.hibeauty.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // view only supplies the window token; any attached view in the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
