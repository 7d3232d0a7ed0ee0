/*
 * Maps a chart axis value to a label from a list by its nearest index.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** Labels x index i with the i-th text; positions without a text get "". */
public class AxisLabelFormatter implements ValueFormatter {
    public final List<String> labels;

    public AxisLabelFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String formatValue(float value) {
        // Rounds to the nearest index: 1.4 gives 1, 1.5 gives 2, and -0.6 gives -1, which gets the
        // empty text.
        int index = Math.round(value);
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
