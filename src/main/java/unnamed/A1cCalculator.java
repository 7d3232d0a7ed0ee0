/*
 * Rounds doubles half-up to a given number of decimals.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Half-up rounding to a number of decimals: round(6.95, 1) is 7.0. */
public final class A1cCalculator {
    private A1cCalculator() {
    }

    public static double round(double value, int decimals) {
        // valueOf goes through the double's decimal string, so 6.95 is rounded as 6.95 and not as
        // its slightly smaller binary value.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
