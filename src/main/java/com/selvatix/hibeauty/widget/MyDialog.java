/*
 * Builds a message dialog on the dialog_common layout. Builder gathers the title, message, button
 * texts, listeners and the single-button flag through chained setters that each return the same
 * Builder. No view is touched until create() inflates the layout and applies the values. create()
 * makes a new MyDialog on each call and returns it without showing it, so the caller still calls
 * show().
 */
package com.selvatix.hibeauty.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

/**
 * Message dialog built by MyDialog.Builder (title, message, positive and negative buttons).
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        // true shows the confirm button alone
        private boolean isConfigButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setIsConfigButton(boolean isConfigButton) {
            this.isConfigButton = isConfigButton;
            return this;
        }

        /** A button closes the dialog after its listener (if any) ran; a button without text is left out. */
        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context);
            // The no-title feature has to be requested before setContentView; requesting a window
            // feature after content is added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_common);
            // With a transparent window background only the layout's own drawing shows, without
            // the platform's default dialog background behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView titleText = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            // The title view is only ever made visible here; with a null or empty title it keeps
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            }
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);

            TextView negativeButton = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
            TextView positiveButton = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
            // Worked case: isConfigButton true with negativeText "Cancel" and positiveText "OK"
            // gives showNegative false and showPositive true, so only confirm shows and the
            // divider is hidden; with both texts and the flag false, both buttons and the divider
            // show.
            boolean showNegative = !isConfigButton && !TextUtils.isEmpty(negativeText);
            boolean showPositive = !TextUtils.isEmpty(positiveText);
            negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
            positiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.v_dialog_button_divider)
                    .setVisibility(showNegative && showPositive ? View.VISIBLE : View.GONE);

            // Text and click handler are set even on a hidden button; visibility alone decides
            // whether it can be tapped.
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read from the Builder at click time, so a later
                    // setNegativeButton on the same Builder changes what an already created dialog
                    // calls; with no listener the tap just closes the dialog.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss(), so it gets the dialog while it is still
                    // open, with BUTTON_POSITIVE as the which argument.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
