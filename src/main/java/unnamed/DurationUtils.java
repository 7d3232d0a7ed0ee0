/*
 * Finds where a duration sits among the choices of a timer screen, matching with Duration.equals,
 * which compares milliseconds.
 */
package unnamed;

import org.joda.time.Duration;

/** Duration helpers for the timer screens. */
public final class DurationUtils {
    private DurationUtils() {
    }

    /** The index of the choice equal to duration, or 0 (the first choice) when none is. */
    public static int findIndex(Duration duration, Duration[] choices) {
        for (int i = 0; i < choices.length; i++) {
            // A null or unlisted duration gives 0, and so does an empty array, so callers should
            // index only non-empty arrays.
            if (choices[i].equals(duration)) {
                return i;
            }
        }
        return 0;
    }
}
