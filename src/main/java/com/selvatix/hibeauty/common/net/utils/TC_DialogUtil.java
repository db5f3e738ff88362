/*
 * Shows two kinds of dialogs: message dialogs built with MyDialog and custom-view dialogs built
 * with AlertDialog. The message-dialog overloads all lead into two full versions. Along the way
 * they turn string resource ids into text through TC_ResourceUtil and pass -1 or null for a
 * missing title, button or listener. Those two versions share a static list of messages now on
 * screen, so a message that is already showing is not opened again until its dialog is dismissed.
 * The showDefineDialog overloads fill in defaults and end in the six-argument version, which
 * returns the dialog it built.
 */
package com.selvatix.hibeauty.common.net.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog工具类
 */
public class TC_DialogUtil {

    private static final String TAG = TC_DialogUtil.class.getSimpleName();

    // 用于保存当前显示的Dialog信息，防止重复显示
    private static List<CharSequence> msgList = new ArrayList<>();

    /**
     * Throwing from the private constructor stops any instance being made, even by reflection, so
     * only the static methods are used.
     */
    private TC_DialogUtil() {
        throw new AssertionError();
    }

    /**
     * An id of -1 makes TC_ResourceUtil.getResourceStr return null (the lookup throws and the
     * error is caught), so the title and negative button are left out and only a confirm button
     * appears.
     */
    public static void showMsgDialog(Context context, int msgId) {
        showMsgDialog(context, -1, msgId, R.string.strings_comm_confirm, null, -1, null, null);
    }

    /**
     * Passes a null click listener, so the confirm button has no callback of its own.
     */
    public static void showMsgDialog(Context context, int msgId, OnCancelListener cancelListener) {
        showMsgDialog(context, msgId, null, cancelListener);
    }


    public static void showMsgDialog(Context context, int msgId, OnClickListener listener, OnCancelListener cancelListener) {
        showMsgDialog(context, msgId, R.string.strings_comm_confirm, listener, cancelListener);
    }

    public static void showMsgDialog(Context context, int msgId, int positiveTextId, OnClickListener listener, OnCancelListener cancelListener) {
        showMsgDialog(context, -1, msgId, positiveTextId, listener, cancelListener);
    }

    public static void showMsgDialog(Context context, int titleId, int msgId, int positiveTextId, OnClickListener listener, OnCancelListener cancelListener) {
        showMsgDialog(context, titleId, msgId, positiveTextId, listener, -1, null, cancelListener);
    }

    /**
     * Each id becomes text first; an id of -1 or one that is not found becomes null, and the full
     * version then leaves that part out.
     */
    public static void showMsgDialog(Context context, int titleId, int msgId, int positiveTextId, OnClickListener listener, int negativeTextId, OnClickListener negativeListener, OnCancelListener cancelListener) {
        showMsgDialog(context, TC_ResourceUtil.getResourceStr(context, titleId), TC_ResourceUtil.getResourceStr(context, msgId), TC_ResourceUtil.getResourceStr(context, positiveTextId), listener, TC_ResourceUtil.getResourceStr(context, negativeTextId), negativeListener, cancelListener);
    }

    public static void showMsgDialog(Context context, CharSequence messageStr) {
        showMsgDialog(context, messageStr, null, null);
    }

    /**
     * The confirm label comes from the strings_comm_confirm resource, with no title and no
     * negative button.
     */
    public static void showMsgDialog(Context context, CharSequence messageStr, OnClickListener listener, OnCancelListener cancelListener) {
        showMsgDialog(context, null, messageStr, TC_ResourceUtil.getResourceStr(context, R.string.strings_comm_confirm), listener, null, null, cancelListener);
    }

    public static void showMsgDialog(Context context, CharSequence messageStr, String positiveTextStr, OnClickListener listener, OnCancelListener cancelListener) {
        showMsgDialog(context, null, messageStr, positiveTextStr, listener, null, null, cancelListener);
    }

    /**
     * Returns without showing anything when the context is null, the message is null or empty, or
     * an equal message is already in msgList; because contains uses equals, two calls with the
     * same text while the first dialog is open give one dialog.
     */
    public static void showMsgDialog(final Context context, final String titleStr, final CharSequence messageStr, final String positiveTextStr, final OnClickListener listener, final String negativeTextStr, final OnClickListener negativeListener, final OnCancelListener cancelListener) {
        try {
            if (context == null || TextUtils.isEmpty(messageStr) || msgList.contains(messageStr)) {
                return;
            }

            // The message is recorded before the dialog is built and removed in onDismiss, or in
            // the catch below if the dialog can't be shown.
            msgList.add(messageStr);

            MyDialog.Builder builder = new MyDialog.Builder(context);
            // Title and buttons are set only when their text is non-empty, so a null from an
            // unresolved resource id drops that part.
            if (!TextUtils.isEmpty(titleStr))
                builder.setTitle(titleStr);
            builder.setMessage(messageStr);
            if (!TextUtils.isEmpty(positiveTextStr)) {
                builder.setPositiveButton(positiveTextStr, listener);
            }
            if (!TextUtils.isEmpty(negativeTextStr)) {
                builder.setNegativeButton(negativeTextStr, negativeListener);
            }
            MyDialog dialog = builder.create();
            // Only touches outside the dialog are kept from closing it here.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
            // Dismissal frees the message again, so the same text can be shown by a later call.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    msgList.remove(messageStr);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            // Any exception while building or showing removes the message, so a later call with
            // the same text is not blocked for good.
            msgList.remove(messageStr);
            LogUtils.e(TAG, "---showMsgDialog error---" + ex.toString());
        }
    }


    /**
     * Same flow as the version above, except that isConfigButton is handed to the builder before
     * the message and buttons are set.
     */
    public static void showMsgDialog(
            final Context context,
            final String titleStr,
            final CharSequence messageStr,
            final String positiveTextStr,
            final OnClickListener listener,
            final String negativeTextStr,
            final OnClickListener negativeListener,
            final OnCancelListener cancelListener,
            boolean isConfigButton) {
        try {
            if (context == null || TextUtils.isEmpty(messageStr) || msgList.contains(messageStr)) {
                return;
            }

            msgList.add(messageStr);

            MyDialog.Builder builder = new MyDialog.Builder(context);
            if (!TextUtils.isEmpty(titleStr))
                builder.setTitle(titleStr);
            if (isConfigButton) {
                builder.setIsConfigButton(true);
            } else {
                builder.setIsConfigButton(false);
            }
            builder.setMessage(messageStr);
            if (!TextUtils.isEmpty(positiveTextStr)) {
                builder.setPositiveButton(positiveTextStr, listener);
            }
            if (!TextUtils.isEmpty(negativeTextStr)) {
                builder.setNegativeButton(negativeTextStr, negativeListener);
            }
            MyDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    msgList.remove(messageStr);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            msgList.remove(messageStr);
            LogUtils.e(TAG, "---showMsgDialog error---" + ex.toString());
        }
    }

    public static void showListDialog(Context context, String[] items, OnClickListener listener) {

    }

    /**
     * Defaults: no layout params, not closed by an outside touch, no keyboard and no title.
     */
    public static AlertDialog showDefineDialog(Context context, View view) {
        return showDefineDialog(context, view, null, false, false);
    }

    public static AlertDialog showDefineDialog(Context context, View view, boolean isCanceledOnTouchOutside) {
        return showDefineDialog(context, view, null, isCanceledOnTouchOutside, false);
    }

    public static AlertDialog showDefineDialog(Context context, View view, LayoutParams params, boolean isShowKeybroad) {
        return showDefineDialog(context, view, params, false, isShowKeybroad);
    }

    public static AlertDialog showDefineDialog(Context context, View view, LayoutParams params, boolean isCanceledOnTouchOutside, boolean isShowKeybroad) {
        return showDefineDialog(context, view, params, isCanceledOnTouchOutside, isShowKeybroad, false);
    }

    /**
     * Returns null if creating the dialog failed; if a later step throws, the error is logged and
     * the dialog already created, and perhaps shown, is still returned.
     */
    public static AlertDialog showDefineDialog(Context context, View view, LayoutParams params, boolean isCanceledOnTouchOutside, boolean isShowKeybroad, boolean isShowTitle) {
        AlertDialog ad = null;
        try {
            ad = new AlertDialog.Builder(context).create();
            // The no-title feature has to be requested before show() sets up the dialog's content.
            if (!isShowTitle)
                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Back press still cancels the dialog; only outside touches depend on the flag.
            ad.setCancelable(true);
            if (!isCanceledOnTouchOutside) {
                ad.setCanceledOnTouchOutside(false);
            } else {
                ad.setCanceledOnTouchOutside(true);
            }

            // show() runs before addContentView, so the view is added to a window whose content is
            // already in place.
            ad.show();
            // Without params the view is sized to its own content, with WRAP_CONTENT in both
            // directions.
            if (params != null)
                ad.addContentView(view, params);
            else
                ad.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Clearing these flags lets the dialog window take input-method focus, and
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open with it.
            if (isShowKeybroad) {
                ad.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM/*此标签可以弹软键盘*/
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                ad.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "---showDefineDialog error---" + ex.toString());
        }


        return ad;
    }
}
