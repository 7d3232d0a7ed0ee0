/*
 * A BetterNumberPicker whose selector wheel is kept from wrapping, both at construction and after
 * every change of range or labels.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A number picker that stops at its first and last value instead of wrapping around. */
public class NonWrappingNumberPicker extends BetterNumberPicker {

    public NonWrappingNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public NonWrappingNumberPicker(Context context) {
        super(context);
        setWrapSelectorWheel(false);
    }

    @Override
    public void setMaxValue(int maxValue) {
        // Set again after the base call, here and in setDisplayedValues, so wrapping ends up off
        // whatever state the new range or labels leave behind.
        super.setMaxValue(maxValue);
        setWrapSelectorWheel(false);
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        setWrapSelectorWheel(false);
    }
}
