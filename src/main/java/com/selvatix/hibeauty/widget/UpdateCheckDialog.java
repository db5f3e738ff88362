/*
 * Shows a fixed update prompt on the dialog_common layout with a cancel and a confirm button. Each
 * button first dismisses the dialog and then calls the listener with this dialog and true for
 * confirm or false for cancel.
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
 * Tells of a new app version with 取消 / 更新 buttons. Either button closes it and reports to
 * the listener; it cannot be cancelled any other way, so the listener always gets the answer.
 */
public class UpdateCheckDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * The listener must not be null, as both button handlers call it directly.
     */
    public UpdateCheckDialog(Context context, final OnClickListener listener) {
        super(context);
        // The window feature is requested before setContentView, where requesting it later would
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        TextView titleText = (TextView) findViewById(R.id.tv_dialog_title);
        titleText.setText("版本更新");
        titleText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText("发现新版本，是否立即更新？");
        TextView cancelButton = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView confirmButton = (TextView) findViewById(R.id.tv_dialog_confirm);
        cancelButton.setText("取消");
        confirmButton.setText("更新");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so the listener need not
                // close it.
                dismiss();
                listener.onClick(UpdateCheckDialog.this, false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(UpdateCheckDialog.this, true);
            }
        });
    }
}
