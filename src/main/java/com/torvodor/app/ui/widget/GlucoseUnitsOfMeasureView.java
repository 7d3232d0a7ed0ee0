/*
 * Labels a glucose unit as a fraction by picking numerator and denominator strings from a
 * GlucoseUnit, with null read as MG_PER_DECILITER.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.freestylelibre.app.br.R;

import unnamed.GlucoseUnit;

public class GlucoseUnitsOfMeasureView extends FractionView {
    public GlucoseUnitsOfMeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlucoseUnitsOfMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlucoseUnitsOfMeasureView(Context context) {
        super(context);
    }

    public void set(final GlucoseUnit glucoseUnits) {
        GlucoseUnit defaultUnits = GlucoseUnit.MG_PER_DECILITER;
        // ordinals 1 and 2 are the millimole units
        int numeratorOrdinal = (glucoseUnits != null ? glucoseUnits : defaultUnits).ordinal();
        // Every ordinal other than 1 and 2 gets the milligrams string. Because the test uses
        // ordinals, reordering GlucoseUnit changes the label.
        setNumeratorText(numeratorOrdinal != 1 && numeratorOrdinal != 2 ? R.string.milligrams : R.string.millimole);
        // Repeats the same unit choice with the null check written the other way round. The two
        // halves agree, giving either millimole over liter or milligrams over deciliter.
        int denominatorOrdinal = (glucoseUnits == null ? defaultUnits : glucoseUnits).ordinal();
        setDenominatorText(denominatorOrdinal != 1 && denominatorOrdinal != 2 ? R.string.deciLiter : R.string.liter);
    }

}
