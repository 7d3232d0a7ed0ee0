/*
 * Turns glucose values stored in mg/dL into display text and unit-label resources, and parses
 * numbers the user types. The instance reads its unit from the Provider2 on every call, so a unit
 * change shows on the next format without a new formatter. The static methods take the unit as an
 * argument. A null unit counts as mg/dL everywhere.
 */
package unnamed;

import com.freestylelibre.app.br.R;

import java.text.DecimalFormat;

/**
 * Glucose values (stored in mg/dL) as text in a display unit: whole numbers for mg/dL, one
 * decimal for mmol/L.
 */
public class GlucoseFormatter {
    public final Provider2<GlucoseUnit> unit;

    public GlucoseFormatter(Provider2<GlucoseUnit> unit) {
        this.unit = unit;
    }

    /**
     * Null counts as mg/dL, so callers without a unit setting get whole mg/dL numbers and the
     * mg/dL label.
     */
    public static boolean isMgPerDl(GlucoseUnit unit) {
        return unit == null || unit == GlucoseUnit.MG_PER_DECILITER;
    }

    /** An mg/dL value in the given unit: 99 mg/dL is "99", or "5.5" in mmol/L. */
    public static String formatGlucose(double mgPerDl, GlucoseUnit unit) {
        // Math.round rounds half up to a long, so 99.5 gives "100".
        if (isMgPerDl(unit)) return String.valueOf(Math.round(mgPerDl));
        // Here unit is non-null and converts from mg/dL. The "0.0" pattern keeps exactly one
        // decimal, using the default locale's separator and DecimalFormat's half-even rounding.
        return new DecimalFormat("0.0").format(unit.convert(mgPerDl, GlucoseUnit.MG_PER_DECILITER));
    }

    public static int unitLabelRes(GlucoseUnit unit) {
        return isMgPerDl(unit) ? R.string.mgdl : R.string.mmol;
    }

    public static int getUnitsStringRes(GlucoseUnit unit) {
        return unitLabelRes(unit);
    }

    public static int getLabelRes(GlucoseUnit unit) {
        return unitLabelRes(unit);
    }

    /** A number typed in the default locale ("5,5" or "5.5"). */
    public static double parseNumber(String text) {
        try {
            // parse reads from the start of the text and ignores anything after the number, so "12
            // mg" gives 12. Text that does not start with a number throws ParseException.
            return java.text.NumberFormat.getNumberInstance().parse(text.trim()).doubleValue();
        } catch (java.text.ParseException e) {
            // Callers must check the result with Double.isNaN, because NaN compares false against
            // every range bound.
            return Double.NaN;
        }
    }

    public String format(Number mgPerDl) {
        // Unboxes the Number, so a null value throws NullPointerException.
        return formatGlucose(mgPerDl.doubleValue(), unit.get());
    }

    /**
     * A range bound moved one display step: -1 for the top of a range below the next bound (70
     * gives "69"), +1 for the bottom of a range above it (180 gives "181"), 0 as it is.
     */
    public String formatBound(int step, int mgPerDl) {
        GlucoseUnit current = unit.get();
        // mg/dL steps are whole units, so this is exact integer arithmetic.
        if (isMgPerDl(current)) return String.valueOf(mgPerDl + step);
        // The bound is converted, then passed through A1cCalculator.round with 1, and only then
        // moved by step * 0.1. The "0.0" format absorbs the binary error of the double sum.
        double mmol = A1cCalculator.round(current.convert(mgPerDl, GlucoseUnit.MG_PER_DECILITER), 1) + step * 0.1;
        return new DecimalFormat("0.0").format(mmol);
    }

    /** The string resource of the unit's label. */
    public static int getUnitString(GlucoseUnit unit) {
        return unitLabelRes(unit);
    }

    /** An mg/dL value as the unit shows it (see formatGlucose). */
    public static String formatValue(float mgPerDl, GlucoseUnit unit) {
        return formatGlucose(mgPerDl, unit);
    }

    /** The same for a boxed reading value. */
    public static String formatValue(Double mgPerDl, GlucoseUnit unit) {
        // Unboxing means a null reading value throws NullPointerException.
        return formatGlucose(mgPerDl, unit);
    }
}
