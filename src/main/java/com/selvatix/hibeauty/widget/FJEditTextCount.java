/*
 * Combines an inflated EditText with a counter line showing its length against a 500-character
 * cap. A LengthFilter enforces the cap, so typed or pasted text past it is cut off and the counter
 * never goes above 500/500. After each change the counter is redrawn, and the full text goes to
 * the listener if one is set.
 */
package com.selvatix.hibeauty.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

/**
 * A multi-line input with a "count/max" line under it. Each change is reported to the
 * TextChangeListener.
 */
public class FJEditTextCount extends LinearLayout {

    private static final int MAX_LENGTH = 500;

    /**
     * Public, so callers can reach the EditText directly. Changes made through it still pass the
     * filter and the watcher.
     */
    public EditText etContent;
    private TextView countText;
    private TextChangeListener textChangeListener;

    public interface TextChangeListener {
        void getContentListener(String contentStr);
    }

    public FJEditTextCount(Context context) {
        super(context);
        init(context);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FJEditTextCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_widget_edit_count);
        // This is 8 dp in pixels, so density 3.0 gives 24 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // attachToRoot true adds the layout's children to this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_fj_edit_text_count, this, true);
        etContent = (EditText) findViewById(R.id.etContent);
        countText = (TextView) findViewById(R.id.tv_fj_count);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
                if (textChangeListener != null) {
                    textChangeListener.getContentListener(s.toString());
                }
            }
        });
        // Sets the starting count, which is 0/500 for an empty field.
        updateCount();
    }

    private void updateCount() {
        // length() counts chars, so 120 characters of text show as 120/500.
        countText.setText(etContent.length() + "/" + MAX_LENGTH);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public String getText() {
        return etContent.getText().toString();
    }

    public void setText(String text) {
        // setText also passes through the length filter and fires afterTextChanged, so the counter
        // and listener both update. The cursor is then moved to the end.
        etContent.setText(text);
        etContent.setSelection(etContent.length());
    }
}
