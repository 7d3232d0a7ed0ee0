package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels a glucose axis: values are mg/dL and are shown in the display unit, whole numbers for
 * mg/dL and one decimal at most for mmol/L (54 shows as 3).
 */
public class UnitValueFormatter implements ValueFormatter {
    public final GlucoseUnit unit;
    public final long timestamp;
    private final DecimalFormat mmolFormat = new DecimalFormat("0.#");

    public UnitValueFormatter(GlucoseUnit unit, long timestamp) {
        this.unit = unit;
        this.timestamp = timestamp;
    }

    @Override
    public String formatValue(float value) {
        if (unit == null || unit == GlucoseUnit.MG_PER_DECILITER) {
            return String.valueOf(Math.round(value));
        }
        // The pattern "0.#" drops a trailing zero, so 5.0 prints as 5 and 5.26 as 5.3.
        return mmolFormat.format(unit.convert(value, GlucoseUnit.MG_PER_DECILITER));
    }
}
