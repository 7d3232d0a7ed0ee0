/*
 * Rounds to the nearest whole number before formatting, so with "%d%%" the value 49.5 becomes
 * "50%"; the pattern must take one integer.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** A value as a whole percentage through a format pattern such as "%d%%". */
public class PercentFormatter implements ValueFormatter {
    public final String pattern;

    public PercentFormatter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String formatValue(float value) {
        return String.format(pattern, Math.round(value));
    }
}
