/*
 * Rounds to one decimal place by delegating to A1cCalculator.round with 1 as the precision.
 */
package unnamed;

/** Rounding of glucose values for the report pages (see {@link A1cCalculator#round}). */
public final class Rounding {
    private Rounding() {
    }

    public static double roundToOneDecimal(double value) {
        return A1cCalculator.round(value, 1);
    }
}
