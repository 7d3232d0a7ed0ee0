/*
 * Sorts readings into ReadingDay buckets keyed by local date, kept in date order, and keeps a
 * count of the days that hold readings.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.util.Iterator;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/** Readings grouped by local day; adding the same readings again changes nothing. */
public class ReadingDays implements Iterable<ReadingDay> {
    public final int maxGapMinutes;
    public final TreeMap<org.joda.time.LocalDate, ReadingDay> days = new TreeMap<>();
    /** Days with at least one reading. */
    public int daysOfData;

    public ReadingDays(int maxGapMinutes) {
        this.maxGapMinutes = maxGapMinutes;
    }

    public void addReadings(Iterable<SensorGlucose<DateTime>> readings) {
        for (SensorGlucose<DateTime> reading : readings) {
            LocalDateTime local = reading.getTimestampLocal().toLocalDateTime();
            ReadingDay day = days.get(local.toLocalDate());
            if (day == null) {
                day = new ReadingDay(local.toLocalDate(), maxGapMinutes);
                days.put(local.toLocalDate(), day);
            }
            // Truncates to the whole minute, so 08:30:59 becomes 510; the set drops a minute
            // already present, which makes adding the same readings again harmless.
            day.minutes.add(local.getMillisOfDay() / 60000);
        }
        // Recounted after every batch, so it always equals the number of stored days.
        daysOfData = days.size();
    }

    @Override
    public Iterator<ReadingDay> iterator() {
        return days.values().iterator();
    }
}
