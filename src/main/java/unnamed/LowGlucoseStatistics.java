/*
 * Time rules for the low glucose report, reached through the shared timing instance. One rule
 * checks the distance between two readings; the other turns hours into a chart position.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import org.joda.time.DateTime;

/** Timing rules of the low glucose events report. */
public final class LowGlucoseStatistics {
    public static final LowGlucoseStatistics timing = new LowGlucoseStatistics();

    /** Whether the two readings are at most the given minutes apart. */
    public boolean isWithinMinutes(SensorGlucose<DateTime> first, SensorGlucose<DateTime> second, int minutes) {
        // abs makes the order of the two readings irrelevant.
        long apart = Math.abs(second.getTimestampUTC().getMillis() - first.getTimestampUTC().getMillis());
        // minutes is widened to long before the multiply, so large values cannot overflow int. For
        // example, 15 gives 900000 ms, and readings exactly that far apart count as within.
        return apart <= minutes * 60000L;
    }

    public long hoursToPosition(float hours) {
        return ChartTime.Companion.hoursToMillis(hours);
    }
}
