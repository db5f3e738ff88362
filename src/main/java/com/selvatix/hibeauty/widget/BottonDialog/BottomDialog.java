/*
 * Builds a bottom sheet with one row per string in the arguments' "data" list, followed by a
 * cancel row. Every tap goes through choose, which wraps the text in an Intent for the listener.
 * The dialog only dismisses itself when it has no listener. onStart stretches the window to full
 * width at the bottom once the window exists.
 */
package com.selvatix.hibeauty.widget.BottonDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of choices at the bottom of the screen, taken from the arguments' "data" strings, with
 * a cancel row. A tap hands an Intent to the listener, whose "choose" extra is the chosen text or
 * "cancel"; the listener dismisses the dialog.
 */
public class BottomDialog extends DialogFragment {

    /**
     * A public shared list of two gender choices that a caller can place under the "data" key.
     */
    public static ArrayList<String> mGenderPickerList = new ArrayList<>(Arrays.asList("男", "女"));

    private BottomDialogListener listener;

    /**
     * The empty constructor lets the framework recreate the fragment. A recreated copy gets its
     * arguments back but no listener, which choose handles by dismissing.
     */
    public BottomDialog() {
    }

    /**
     * The choices go through setArguments, so they survive recreation. The listener is a plain
     * field and does not.
     */
    public BottomDialog(Bundle bundle, BottomDialogListener listener) {
        setArguments(bundle);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here, before the fragment puts its view into the dialog, because window
        // features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom, container, false);
        LinearLayout itemsLayout = (LinearLayout) root.findViewById(R.id.ll_bottom_dialog_items);
        // With no arguments or no "data" list, only the cancel row is shown.
        ArrayList<String> data = getArguments() == null ? null : getArguments().getStringArrayList("data");
        if (data != null) {
            // item is final, so each row's click listener reports that row's own text.
            for (final String item : data) {
                TextView itemView = (TextView) inflater.inflate(R.layout.item_bottom_dialog, itemsLayout, false);
                itemView.setText(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(item);
                    }
                });
                itemsLayout.addView(itemView);
            }
        }
        root.findViewById(R.id.tv_bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reaches the listener as the text "cancel", the same form a row holding
                // that text would produce.
                choose("cancel");
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // full width at the bottom of the screen
        Window window = getDialog().getWindow();
        // The transparent background removes the default dialog frame, so the layout's own
        // background is what shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void choose(String choice) {
        if (listener == null) {
            // recreated without its listener
            dismiss();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("choose", choice);
        listener.onClickItemListener(intent);
    }
}
