/*
 * Holds only constants. Both classes have private constructors, so the entry bound is reached as
 * ValidationConfig.range.
 */
package unnamed;

/** Limits of values the user types in. */
public final class InputValidation {
    private InputValidation() {
    }

    /** Manual blood glucose entry: whole mg/dL values a meter can report. */
    public static final class ValidationConfig {
        public static final RangeValues<Integer> range = new RangeValues<>(20, 600);

        private ValidationConfig() {
        }
    }
}
