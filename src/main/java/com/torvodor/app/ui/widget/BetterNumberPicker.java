/*
 * A NumberPicker that resizes the text of any EditText child as it is added, using the
 * text_size_number_picker_sp integer resource. All three addView overloads are overridden so the
 * size is applied whichever one inserts the input field. Children of other types pass through
 * untouched.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.freestylelibre.app.br.R;

public class BetterNumberPicker extends NumberPicker {

    public BetterNumberPicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BetterNumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterNumberPicker(final Context context) {
        super(context);
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        applyTextSize(child);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextSize(child);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextSize(child);
    }

    /**
     * setTextSize with a bare number uses sp units, so the integer resource is read as sp. The
     * call comes after super.addView, once the child is in place.
     */
    public final void applyTextSize(final View editTextView) {
        if (editTextView instanceof EditText) {
            ((EditText) editTextView).setTextSize(getResources().getInteger(R.integer.text_size_number_picker_sp));
        }
    }

}
