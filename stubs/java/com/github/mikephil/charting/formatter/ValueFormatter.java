// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/** Turns an axis value or a data point into its label. */
public interface ValueFormatter {
    String formatValue(float value);

    default String getPointLabel(Entry entry) {
        return formatValue(entry.getY());
    }
}
