/*
 * Holds the app's fixed settings as static constants in nested classes grouped by topic. Nothing
 * here is computed later; each value is built once when its class loads. The private constructor
 * keeps the outer class from being instantiated.
 */
package unnamed;

/** Fixed configuration values the app hands to its components. */
public final class ConfigHolder {
    /** Sensor timing, in minutes: warm-up, life, history interval and trend window. */
    public static final class ConfigFields {
        public final Integer first;
        public final Integer second;
        public final Integer third;
        public final Integer fourth;

        public ConfigFields(Integer first, Integer second, Integer third, Integer fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }

    /**
     * The arguments follow the order named above: 60 min warm-up, 14 × 24 × 60 = 20160 min (14
     * days) of life, a 15 min history interval and a 16 min trend window.
     */
    public static final ConfigFields SENSOR = new ConfigFields(60, 14 * 24 * 60, 15, 16);

    /** How far before today the date-of-birth picker opens when no date is chosen yet. */
    public static final org.joda.time.Period defaultAgeOffset = org.joda.time.Period.years(18);
    /**
     * Refers to the same Period as defaultAgeOffset, so changing that constant moves both.
     */
    public static final org.joda.time.Period defaultBirthDateOffset = defaultAgeOffset;

    /** How long stored records are kept before they are pruned. */
    public static final class Retention {
        public static final org.joda.time.Duration retentionPeriod = org.joda.time.Duration.standardDays(90);
        public static final org.joda.time.Duration transientRetentionPeriod = org.joda.time.Duration.standardDays(30);
    }

    /** The AUTOMATIC "check glucose" timer. */
    public static final class TimerDefaults {
        public static final int durationMinutes = 120;
    }

    /** Glucose range bounds (mg/dL) of the time-in-target report; the middle two follow the target. */
    public static final class RangeSettings {
        /**
         * Four ascending bounds split readings into five bands: below 54, 54 to 70, 70 to 180, 180
         * to 250 and above 250.
         */
        public static final int[] bounds = {54, 70, 180, 250};
    }

    private ConfigHolder() {
    }

    /** Carbohydrate settings: the serving sizes (grams, in 0.5 g steps) a user can choose from. */
    public static final class Config {
        /**
         * In 0.5 g steps from 10 to 25 g the user has (25 − 10) / 0.5 + 1 = 31 sizes to choose
         * from.
         */
        public static final RangeValues<Float> carbohydrateExchangeRange = new RangeValues<>(10f, 25f);
    }
}
