/*
 * The private constructor stops instantiation; toMmol asks GlucoseUnit to convert from mg/dL.
 */
package unnamed;

/** mg/dL to mmol/L. */
public final class GlucoseConversions {
    private GlucoseConversions() {
    }

    public static double toMmol(double mgPerDl) {
        return GlucoseUnit.MMOL_PER_LITER.convert(mgPerDl, GlucoseUnit.MG_PER_DECILITER);
    }
}
