/*
 * Shows a numerator over a divider line over a denominator, inflated from common_fraction_view
 * into this LinearLayout. Each constructor inflates the children first, and when attributes are
 * given it then reads one color and one text size. The color goes to both texts and the divider,
 * and the size to both texts. Callers fill the two labels from string resources.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.freestylelibre.app.br.R;

import unnamed.ArrayUtils;

public class FractionView extends LinearLayout {

    public TextView numeratorView;
    public TextView denominatorView;
    public View dividerView;

    public FractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        TypedArray attributes = context.obtainStyledAttributes(attrs, ArrayUtils.JAVA_FRACTION_VIEW_ATTRS, defStyleAttr, 0);
        applyAttributes(attributes);
    }

    public FractionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        TypedArray attributes = context.obtainStyledAttributes(attrs, ArrayUtils.JAVA_FRACTION_VIEW_ATTRS);
        applyAttributes(attributes);
    }

    /**
     * With no attribute set nothing is styled, so the inflated layout's own colors and sizes stay.
     */
    public FractionView(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * Reads index 0 of the styled attributes as a dimension, default 10, and index 1 as a color,
     * default black, following the order of JAVA_FRACTION_VIEW_ATTRS. The array is recycled in
     * finally, so it cannot be read again after this call.
     */
    public final void applyAttributes(TypedArray typedArray) {
        try {
            final int color = typedArray.getColor(1, Color.BLACK);
            final float textSize = typedArray.getDimension(0, 10f);

            numeratorView.setTextColor(color);
            denominatorView.setTextColor(color);
            dividerView.setBackgroundColor(color);
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX rather than sp.
            numeratorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            denominatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } finally {
            typedArray.recycle();
        }
    }

    public final void initViews(Context context) {
        // Inflates straight into this view, so applyAttributes must run after this or the three
        // fields are still null.
        View.inflate(context, R.layout.common_fraction_view, this);
        numeratorView = (TextView) findViewById(R.id.numerator);
        denominatorView = (TextView) findViewById(R.id.denominator);
        dividerView = findViewById(R.id.dividerLine);
    }

    public void setDenominatorText(@StringRes int resId) {
        denominatorView.setText(resId);
    }

    public void setNumeratorText(@StringRes int resId) {
        numeratorView.setText(resId);
    }
}
