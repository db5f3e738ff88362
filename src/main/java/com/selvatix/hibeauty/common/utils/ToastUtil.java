package com.selvatix.hibeauty.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast of the given text; the constructor shows nothing, show() does.
 */
public class ToastUtil {

    private final Context context;
    private final CharSequence text;

    public ToastUtil(Context context, String text) {
        this.context = context;
        // a server msg may be null
        this.text = text == null ? "" : text;
    }

    public ToastUtil(Context context, int resId) {
        this(context, context.getString(resId));
    }

    public void show() {
        show(Toast.LENGTH_SHORT);
    }

    public void show(int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
