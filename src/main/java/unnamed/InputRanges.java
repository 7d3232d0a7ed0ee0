/*
 * Shared constant bounds for note fields; the class cannot be instantiated.
 */
package unnamed;

/** Allowed values of note fields. */
public final class InputRanges {
    private InputRanges() {
    }

    /**
     * Grams and servings get separate bounds because the two carbohydrate units differ in scale.
     */
    public static final class Carbs {
        /** Grams of carbohydrate: up to 3 digits. */
        public static final RangeValues<Double> grams = new RangeValues<>(0d, 999d);
        /** Servings: one decimal. */
        public static final RangeValues<Double> servings = new RangeValues<>(0d, 99.9d);
    }

    /** Units of rapid- or long-acting insulin; more than 200 is an error. */
    public static final RangeValues<Double> insulinUnits = new RangeValues<>(0d, 200d);
}
