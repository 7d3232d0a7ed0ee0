/*
 * Unit tests of the statistics helpers, run without the Android runtime. Readings are built in UTC
 * with zeroed record fields. Each test feeds a few hand-picked values to one helper: hour-bin
 * percentiles, clamping and splitting of percentile bands, range classification and percentages,
 * complete-day detection, A1c rounding and the low-event time window.
 */
package com.torvodor.app.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import unnamed.DailyPatternsCalculator;
import unnamed.HourBin;
import unnamed.LowGlucoseStatistics;
import unnamed.A1cCalculator;
import unnamed.PercentilePoint;
import unnamed.ReadingDay;
import unnamed.ReadingDays;
import unnamed.TimeInTargetStats;

/** The statistics rules behind the reports: percentiles, time in target, complete days for A1c. */
public class StatsRulesTest {
    /**
     * These bounds split values into five ranges. The assertions below show that 54 and 70 start a
     * new range while 180 stays in target.
     */
    private static final int[] BOUNDS = {54, 70, 180, 250};

    private static HistoricGlucose<DateTime> reading(double value, DateTime at) {
        return new HistoricGlucose<>(value, at, at, TimeZone.getTimeZone("UTC"), 0, 0L, 0L);
    }

    @Test
    public void percentilesInterpolateBetweenRanks() {
        HourBin bin = new HourBin();
        DateTime at = new DateTime(2024, 3, 1, 8, 0, DateTimeZone.UTC);
        for (double value : new double[]{150, 100, 130, 110}) {
            bin.add(reading(value, at));
        }
        // Sorted, the values are 100, 110, 130, 150. Rank 0.5 * 3 = 1.5 gives 110 + 0.5 * 20 =
        // 120.
        assertEquals(120.0, bin.percentile(0.5), 1e-9);
        assertEquals(100.0, bin.percentile(0.0), 1e-9);
        assertEquals(150.0, bin.percentile(1.0), 1e-9);
        // rank 0.9 * 3 = 2.7: 130 + 0.7 * 20
        assertEquals(144.0, bin.percentile(0.9), 1e-9);
    }

    @Test
    public void bandsAreBoundedAndSplitAtThinHours() {
        long t = 0;
        // The zero in the middle stands for an hour with too few readings.
        List<PercentilePoint> p25 = Arrays.asList(new PercentilePoint(120, t), new PercentilePoint(0, t + 1), new PercentilePoint(90, t + 2));
        List<PercentilePoint> median = Arrays.asList(new PercentilePoint(110, t), new PercentilePoint(0, t + 1), new PercentilePoint(100, t + 2));
        // constrain keeps the 25th percentile at or below the median. So 120 becomes 110, 90 stays
        // because it is below 100, and the zero point is left as it is.
        List<PercentilePoint> bounded = DailyPatternsCalculator.helper.constrain(p25, null, median);
        assertEquals(110, bounded.get(0).value);
        assertEquals(0, bounded.get(1).value);
        assertEquals(90, bounded.get(2).value);
        // The zero point breaks the band, giving two segments.
        assertEquals(2, DailyPatternsCalculator.helper.toSegments(bounded).size());
    }

    @Test
    public void timeInTargetCountsTheTargetBoundsAsInRange() {
        assertEquals(0, TimeInTargetStats.rangeIndex(BOUNDS, 53));
        assertEquals(1, TimeInTargetStats.rangeIndex(BOUNDS, 54));
        assertEquals(2, TimeInTargetStats.rangeIndex(BOUNDS, 70));
        assertEquals(2, TimeInTargetStats.rangeIndex(BOUNDS, 180));
        assertEquals(3, TimeInTargetStats.rangeIndex(BOUNDS, 181));
        assertEquals(4, TimeInTargetStats.rangeIndex(BOUNDS, 251));
        List<SensorGlucose<DateTime>> readings = new ArrayList<>();
        DateTime at = new DateTime(2024, 3, 1, 8, 0, DateTimeZone.UTC);
        for (double value : new double[]{50, 60, 100, 120, 200, 300, 140, 150}) {
            readings.add(reading(value, at));
        }
        // 1, 1, 4, 1, 1 of 8 readings
        assertArrayEquals(new int[]{13, 13, 50, 13, 13}, TimeInTargetStats.percentages(BOUNDS, readings));
        // An empty list gives five zeros.
        assertArrayEquals(new int[5], TimeInTargetStats.percentages(BOUNDS, new ArrayList<SensorGlucose<DateTime>>()));
    }

    @Test
    public void aDayIsCompleteOnlyWithoutLongGaps() {
        // The readings fall at 02, 06, 10, 14, 18 and 22 hours, so no gap exceeds the 300-minute
        // limit. Removing 10:00 leaves an 8-hour gap from 06:00 to 14:00, and the day is no longer
        // complete.
        ReadingDay day = new ReadingDay(new LocalDate(2024, 3, 1), 5 * 60);
        for (int hour = 2; hour < 24; hour += 4) day.minutes.add(hour * 60);
        assertTrue(day.isComplete());
        day.minutes.remove(10 * 60);
        assertFalse(day.isComplete());
    }

    @Test
    public void readingDaysCountEachDayOnceEvenWhenAddedTwice() {
        // Each day gets readings every 3 hours from 01:00 to 22:00, so all gaps stay under 5
        // hours. Adding the same list twice must still count three days.
        ReadingDays days = new ReadingDays(5 * 60);
        List<SensorGlucose<DateTime>> readings = new ArrayList<>();
        for (int d = 1; d <= 3; d++) {
            for (int hour = 1; hour < 24; hour += 3) readings.add(reading(120, new DateTime(2024, 3, d, hour, 0, DateTimeZone.UTC)));
        }
        days.addReadings(readings);
        days.addReadings(readings);
        assertEquals(3, days.daysOfData);
        int complete = 0;
        for (ReadingDay day : days) complete += day.isComplete() ? 1 : 0;
        assertEquals(3, complete);
    }

    @Test
    public void a1cEstimateRoundsHalfUp() {
        // mean 154 mg/dL: (1540 + 467) / 287 = 6.993 -> 7.0, which is 53 mmol/mol
        double estimate = (154 * 10.0 + 467.0) / 287.0;
        assertEquals(7.0, A1cCalculator.round(estimate, 1), 1e-9);
        // 7.0 * 10.93 - 23.5 = 53.01, which rounds to 53.
        assertEquals(53, Math.round(A1cCalculator.round(estimate, 1) * 10.93 - 23.5));
    }

    @Test
    public void lowEventReadingsMustBeWithinTheWindow() {
        DateTime at = new DateTime(2024, 3, 1, 8, 0, DateTimeZone.UTC);
        // The window includes exactly 60 minutes, and 61 minutes falls outside it.
        assertTrue(LowGlucoseStatistics.timing.isWithinMinutes(reading(60, at), reading(60, at.plusMinutes(60)), 60));
        assertFalse(LowGlucoseStatistics.timing.isWithinMinutes(reading(60, at), reading(60, at.plusMinutes(61)), 60));
    }
}
