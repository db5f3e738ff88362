// A small stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written for
// this project; not the library's code. Three linked columns in a dialog: the second column lists
// the entries under the first column's choice, the third those under the second's.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        /** The chosen position in each column; v is null. */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int bgColor = Color.WHITE;
        private int titleBgColor = 0xFFF5F5F5;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        // The platform's number columns keep their own text size and colours, so the next three
        // settings are taken and not applied.
        public Builder setContentTextSize(int contentTextSize) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private final Dialog dialog;
    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3Items = Collections.emptyList();

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        column1 = new NumberPicker(context);
        column2 = new NumberPicker(context);
        column3 = new NumberPicker(context);
        LinearLayout columns = new LinearLayout(context);
        for (NumberPicker column : new NumberPicker[]{column1, column2, column3}) {
            column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            columns.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(column2, at(options2Items, newVal));
                fill(column3, at(at(options3Items, newVal), 0));
            }
        });
        column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(column3, at(at(options3Items, column1.getValue()), newVal));
            }
        });
        dialog = PickerDialog.create(context, columns, builder.submitColor, builder.cancelColor, builder.titleBgColor,
                builder.bgColor, new Runnable() {
                    @Override
                    public void run() {
                        if (builder.listener != null) {
                            builder.listener.onOptionsSelect(column1.getValue(), column2.getValue(), column3.getValue(), null);
                        }
                    }
                });
    }

    /** Sets the three columns' entries and starts at the first of each. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        // This stub needs all three lists to be non-null, since at() reads their size; the library
        // accepts null for the second or third list and hides that column.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(column1, options1Items);
        fill(column2, at(options2Items, 0));
        fill(column3, at(at(options3Items, 0), 0));
    }

    public void show() {
        dialog.show();
    }

    /** The list at index, or an empty one when there is none. */
    private static <T> List<? extends T> at(List<? extends List<? extends T>> lists, int index) {
        return index < lists.size() ? lists.get(index) : Collections.<T>emptyList();
    }

    private static void fill(NumberPicker column, List<?> items) {
        // A NumberPicker needs at least one entry; an empty list shows one blank line.
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = textOf(items.get(i));
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(0);
        column.setWrapSelectorWheel(false);
    }

    private static String textOf(Object item) {
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                : item == null ? null : item.toString();
        return text == null ? "" : text;
    }
}
