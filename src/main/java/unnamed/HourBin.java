/*
 * Collects the values of one hour-of-day bin across a period, together with the local dates they
 * fell on. add keeps both in step. percentile sorts a copy on each call, so readings may arrive in
 * any order, even between calls.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * The readings of one hour of the day over all days of a period. Its percentiles count only with
 * readings on at least minDays days and at least minReadingsPerDay readings per such day.
 */
public class HourBin {
    public final int minDays = 5;
    public final int minReadingsPerDay = 2;
    public final List<Double> readings = new ArrayList<>();
    /**
     * A set, so several readings on one local date count as one day. Dates come from local time,
     * not UTC.
     */
    public final Set<LocalDate> readingDays = new HashSet<>();

    public void add(HistoricGlucose<DateTime> glucose) {
        readings.add(glucose.getGlucoseValue());
        readingDays.add(glucose.getTimestampLocal().toLocalDate());
    }

    /**
     * The p-th percentile (0..1), interpolated between the two nearest ranks: the 0.5 percentile
     * of 100, 110, 130, 150 is 120.
     */
    public double percentile(double p) {
        // An empty bin yields 0, not NaN.
        if (readings.isEmpty()) return 0;
        List<Double> sorted = new ArrayList<>(readings);
        sorted.sort(Double::compare);
        // Example with 100, 110, 130, 150 and p 0.25: rank 0.75, below 0, above 1, so the result
        // is 100 + 0.75 * 10 = 107.5.
        double rank = p * (sorted.size() - 1);
        int below = (int) Math.floor(rank);
        // The min keeps above in range at p 1 or with one reading; a single reading of 140 gives
        // 140 for every p.
        int above = Math.min(below + 1, sorted.size() - 1);
        return sorted.get(below) + (rank - below) * (sorted.get(above) - sorted.get(below));
    }
}
