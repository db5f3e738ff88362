/*
 * Builds the whole dialog in its constructor: it removes the title bar, sets the layout, and fills
 * in the message and button labels. The two shorter constructors supply the default cancel and
 * confirm labels. Each button calls the listener with this dialog and whether it was confirm.
 * Nothing here dismisses, so the listener must.
 */
package com.selvatix.hibeauty.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

/**
 * A message with cancel and confirm buttons; both report to OnClickListener, which dismisses.
 * With onlyConfirm the cancel button is left out.
 */
public class CommonDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommonDialog(Context context, String message, OnClickListener listener) {
        this(context, message, "取消", "确定", false, listener);
    }

    public CommonDialog(Context context, String message, boolean onlyConfirm, OnClickListener listener) {
        this(context, message, "取消", "确定", onlyConfirm, listener);
    }

    public CommonDialog(Context context, String message, String cancelText, String confirmText,
                        boolean onlyConfirm, final OnClickListener listener) {
        super(context);
        // This must come before setContentView, since Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        TextView cancelButton = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView confirmButton = (TextView) findViewById(R.id.tv_dialog_confirm);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        // With onlyConfirm, the cancel button and its divider are hidden. Cancel keeps its
        // listener but cannot be tapped.
        if (onlyConfirm) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.v_dialog_button_divider).setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, since both buttons call it without a check.
                listener.onClick(CommonDialog.this, false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, true);
            }
        });
    }
}
