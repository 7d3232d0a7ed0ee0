/*
 * Maps a reading's severity code to a colour resource and to a line index. Below target and above
 * target share the warning colour, and any code not listed, including 1, falls to the
 * not-available colour.
 */
package unnamed;

import com.freestylelibre.app.br.R;

/**
 * Glucose severities (GlucoseRangeStatus.severity: 1 none, 3 low, 4 below target, 5 in target,
 * 6 above target, 7 high) to graph colours.
 */
public final class ColorMapper {
    private ColorMapper() {
    }

    public static int colorForSeverity(int severity) {
        switch (severity) {
            case 3:
                return R.color.theme_glucose_low;
            case 4:
            case 6:
                return R.color.theme_glucose_warn;
            case 5:
                return R.color.theme_glucose_ok;
            case 7:
                return R.color.theme_glucose_high;
            default:
                return R.color.theme_glucose_na;
        }
    }

    /** The point colour of a reading of the given severity. */
    public static int toColorAttr(int severity) {
        return colorForSeverity(severity);
    }

    /** The line a reading belongs to: 0 the low line, 1 the normal line. */
    public static int toColorIndex(int severity) {
        return severity == 3 ? 0 : 1;
    }
}
