package com.selvatix.hibeauty.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the apk download; the caller sets the horizontal style, max and progress.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
