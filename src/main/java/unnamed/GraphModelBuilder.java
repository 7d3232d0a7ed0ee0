/*
 * Works out where a chart window ends and leaves everything else to GraphModelFactory. The window
 * runs forward from start but stops at the current time. The factory then counts the full window
 * back from that end, so a clipped chart begins earlier than start.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/** Builds the glucose chart model of a chart screen from the chart's start and window. */
public final class GraphModelBuilder {
    public static final Companion Companion = new Companion();

    private GraphModelBuilder() {
    }

    public static final class Companion {
        /**
         * The chart covers window from start, but never past now. hideLatest leaves the model's
         * readings as they are: the caller hides the latest reading itself.
         */
        public AlarmGraphModel build(int days, DateTime start, double targetLow, double targetHigh, Integer highAlarm,
                                     Integer lowAlarm, GlucoseUnit unit, Duration window, DataManager data,
                                     boolean hideLatest, Object sensorSession) {
            // Example: start 08:00, window 8 hours, now 12:00. The end becomes 12:00, and the
            // factory then starts the span at 04:00.
            DateTime end = start.plus(window);
            // now is taken in start's zone, so the end keeps the zone of the start.
            if (end.isAfterNow()) end = DateTime.now(start.getZone());
            // days is passed as the factory's graphType. The alarm limits are widened to Double,
            // with null kept as null, and utc is always true here.
            return GraphModelFactory.Companion.modelWithType(days, end, targetHigh, targetLow,
                    highAlarm == null ? null : highAlarm.doubleValue(), lowAlarm == null ? null : lowAlarm.doubleValue(),
                    unit, window, data, true, sensorSession);
        }
    }
}
