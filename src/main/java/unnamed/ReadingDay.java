/*
 * Keeps the distinct reading minutes of one day and judges whether they cover the day without long
 * gaps.
 */
package unnamed;

import java.util.TreeSet;

import org.joda.time.LocalDate;

/**
 * The readings of one local day, as minutes of the day. The day is complete when no stretch of
 * it, counting from midnight to the first reading and from the last reading to midnight, is
 * longer than the allowed gap.
 */
public class ReadingDay {
    public final LocalDate date;
    public final int maxGapMinutes;
    public final TreeSet<Integer> minutes = new TreeSet<>();

    public ReadingDay(LocalDate date, int maxGapMinutes) {
        this.date = date;
        this.maxGapMinutes = maxGapMinutes;
    }

    public boolean isComplete() {
        int previous = 0;
        for (int minute : minutes) {
            if (minute - previous > maxGapMinutes) return false;
            previous = minute;
        }
        // A gap equal to the limit passes. With a limit of 120, the minutes {60, 180, 1380} fail
        // on the stretch from 180 to 1380, and an empty day is never complete.
        return !minutes.isEmpty() && 24 * 60 - previous <= maxGapMinutes;
    }
}
