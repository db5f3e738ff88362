package com.selvatix.hibeauty.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one shared progress dialog. destoryProgresDialog may be called from any thread.
 */
public class TC_ProgresDialogHelper {

    private static final TC_ProgresDialogHelper instance = new TC_ProgresDialogHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private Context owner;

    public static TC_ProgresDialogHelper getProDialog() {
        return instance;
    }

    /**
     * Shows the dialog on context; nothing happens while it already shows there.
     */
    public synchronized void showProgresDialog(Context context, boolean cancelable) {
        if (dialog != null && dialog.isShowing()) {
            if (owner == context) {
                return;
            }
            dialog.dismiss();
        }
        owner = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes the dialog if it shows; off the main thread the close is posted to it.
     */
    public void destoryProgresDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    destoryProgresDialog();
                }
            });
            return;
        }
        synchronized (this) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
                owner = null;
            }
        }
    }

    /**
     * Closes the dialog when it was shown on this context.
     */
    public void stopProgresDialog(Context context) {
        if (dialog != null && owner == context) {
            destoryProgresDialog();
        }
    }
}
