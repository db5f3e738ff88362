package com.selvatix.hibeauty.widget.BottonDialog;

import android.content.Intent;

/**
 * Gets the choice of a BottomDialog: the intent's "choose" extra is the chosen text or "cancel".
 */
public interface BottomDialogListener {
    void onClickItemListener(Intent intent);
}
