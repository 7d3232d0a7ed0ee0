/*
 * Builds a month of glucose data in the sensor database before each test, then opens the stats
 * screen on one report, waits until that report's page has drawn its chart or text, and checks
 * numbers that follow from the stored pattern. Every test goes through open to start StatsActivity
 * on a report menu id, await to run the main looper until the page is filled, and pageView to find
 * the page that belongs to that id. readingsToday is set by the setup and read only by the daily
 * graph test, while the mmol test replaces both the stored data and the unit preference with its
 * own.
 */
package com.torvodor.app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database;
import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.stats.StatsActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import unnamed.GlucoseLineDataSet;
import unnamed.GlucoseUnit;
import unnamed.RangeDataSet;
import unnamed.ReportFragmentBase;

/**
 * Each report opens on the stats screen and shows values computed from readings stored by the
 * sensor stand-in: 30 days of a reading every 15 minutes (154 mg/dL, 60 mg/dL from 03:00 to
 * 03:45) and two scans a day.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsReportsTest {
    /**
     * Serial that the database selects and under which every reading is added, both in the setup
     * and in the mmol test.
     */
    private static final String SERIAL = "0TESTSERIAL";
    /**
     * How many stored readings, historic and scan alike, fall on or after today's midnight; JUnit
     * makes a new instance for each test, so it starts at zero before every setup run.
     */
    private int readingsToday;

    /**
     * Runs before each test; clear comes before select and add, so readings left by an earlier
     * test cannot change this test's counts.
     */
    @Before
    public void storeReadings() {
        // the store the sensor scans write to and the reports read
        Database database = App.appComponent.sensorDatabaseProvider.get();
        database.clear();
        database.select(SERIAL);
        List<SensorGlucose<DateTime>> readings = new ArrayList<>();
        // Starting at midnight thirty days back and stepping 15 minutes until now gives 96
        // historic readings per full day, plus the part of today that has already passed.
        DateTime start = new DateTime().withTimeAtStartOfDay().minusDays(30);
        int record = 0;
        for (DateTime at = start; at.isBeforeNow(); at = at.plusMinutes(15)) {
            // Only hour 3 is low, so 4 of the 96 daily readings (03:00, 03:15, 03:30, 03:45) are
            // 60 mg/dL, about 4.2%, and the other 92 are 154.
            double value = at.getHourOfDay() == 3 ? 60 : 154;
            // The pre-increment gives each reading its own rising record number, shared with the
            // scans added below, so no two entries repeat a number.
            readings.add(new HistoricGlucose<>(value, at, at, TimeZone.getDefault(), ++record, 0L, record));
            // A 150 mg/dL scan is added on the hour at 08:00 and at 20:00, so a full day has two
            // scans, while today has zero, one or two depending on when the test runs.
            if (at.getMinuteOfHour() == 0 && (at.getHourOfDay() == 8 || at.getHourOfDay() == 20)) {
                readings.add(new RealTimeGlucose<>(150, at, at, TimeZone.getDefault(), ++record, 0L, null, null, true));
            }
        }
        for (SensorGlucose<DateTime> reading : readings) {
            // The test uses !isBefore, so a reading stamped exactly at midnight counts as today's.
            if (!reading.getTimestampLocal().isBefore(new DateTime().withTimeAtStartOfDay())) readingsToday++;
        }
        database.add(SERIAL, readings);
    }

    /**
     * Puts the menu id in the reportId extra; setup takes the activity through create, start and
     * resume before it is returned.
     */
    private StatsActivity open(int reportMenuId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StatsActivity.class).putExtra("reportId", reportMenuId);
        return Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
    }

    private static View pageView(StatsActivity activity, int reportMenuId) {
        // Relies on activity.fragments holding the pages in the same order as REPORT_TYPES, so the
        // index of the matching menu id picks the page; the view is null until that fragment has
        // created it, which the await conditions check for.
        for (int i = 0; i < StatsActivity.REPORT_TYPES.size(); i++) {
            if (StatsActivity.REPORT_TYPES.get(i).menuItemId == reportMenuId) {
                ReportFragmentBase fragment = activity.fragments[i];
                return fragment.getView();
            }
        }
        // An id missing from REPORT_TYPES fails the test at once instead of returning null.
        throw new AssertionError("no report " + reportMenuId);
    }

    /** Lets the background work finish and the main thread deliver it. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 passes; each moves the main looper's clock 50 ms and sleeps 25 ms of real
        // time so background work can finish, allowing about 12.5 seconds of real time before the
        // assert below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // One last idle delivers anything posted during the final pass before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("report did not show its data", done.getAsBoolean());
    }

    @Test
    public void dailyPatternsDrawsPercentileBandsAndMedian() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_daily_patterns);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_daily_patterns);
            return page != null && ((LLLineChartView) page.findViewById(R.id.glucose_line_chart)).getLineData() != null;
        });
        LLLineChartView chart = pageView(activity, R.id.navigation_item_daily_patterns).findViewById(R.id.glucose_line_chart);
        // RangeDataSet instances are counted as percentile bands and every other data set as a
        // line, so the test needs at least two bands and one line such as the median.
        int bands = 0;
        int lines = 0;
        for (LineDataSet set : chart.getLineData().dataSets) {
            if (set instanceof RangeDataSet) bands++;
            else lines++;
        }
        assertTrue(bands >= 2);
        assertTrue(lines >= 1);
    }

    @Test
    public void timeInTargetShowsShareOfReadingsPerRange() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_time_in_target);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_time_in_target);
            return page != null && ((BarChart) page.findViewById(R.id.column_chart)).getBarData() != null;
        });
        // Entry 1 is the low band and entry 2 the target band: 4 of 96 daily readings is 4.17% and
        // 92 of 96 is 95.8%, which round to 4 and 96; with the two 150 mg/dL scans counted, 4 of
        // 98 and 94 of 98 round the same.
        BarDataSet bars = ((BarChart) pageView(activity, R.id.navigation_item_time_in_target).findViewById(R.id.column_chart))
                .getBarData().dataSets.get(0);
        // one hour in 24 is at 60 mg/dL (range 54-69), the rest in target
        assertEquals(4, Math.round(bars.getEntryForIndex(1).getY()));
        assertEquals(96, Math.round(bars.getEntryForIndex(2).getY()));
    }

    @Test
    public void lowGlucoseCountsOneEventPerNightInTheThreeOClockSlot() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_low_glucose);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_low_glucose);
            return page != null && ((BarChart) page.findViewById(R.id.column_chart)).getBarData() != null;
        });
        BarChart chart = pageView(activity, R.id.navigation_item_low_glucose).findViewById(R.id.column_chart);
        // slot 1 (03:00-06:00) holds the nightly events of the default 14 days (13 before 03:00; from 03:00
        // to 04:00 the window's start still cuts into the night 14 days ago, so 15)
        int events = Math.round(chart.getBarData().dataSets.get(1).getEntryForIndex(0).getY());
        assertTrue(events >= 13 && events <= 15);
        // Data set 0 is the slot before 03:00, which only ever holds 154 mg/dL readings, so it
        // shows no low events.
        assertEquals(0, Math.round(chart.getBarData().dataSets.get(0).getEntryForIndex(0).getY()));
    }

    @Test
    public void averageGlucoseHasOneColumnPerThreeHours() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_average_glucose);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_average_glucose);
            return page != null && ((BarChart) page.findViewById(R.id.column_chart)).getBarData() != null;
        });
        BarChart chart = pageView(activity, R.id.navigation_item_average_glucose).findViewById(R.id.column_chart);
        // Eight data sets are the eight three-hour columns of a day, index 2 being 06:00 to 09:00;
        // even if the 08:00 scan of 150 were averaged in, (12 × 154 + 150) / 13 ≈ 153.7 still
        // rounds to 154.
        assertEquals(8, chart.getBarData().dataSets.size());
        // 06:00-09:00 holds only 154 mg/dL readings
        assertEquals(154, Math.round(chart.getBarData().dataSets.get(2).getEntryForIndex(0).getY()));
    }

    @Test
    public void averageGlucoseColumnInMmolIsAsHighAsItsLabel() throws Exception {
        // The unit is set before the activity opens, so the report is built with mmol/L as the
        // preference.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MMOL_PER_LITER);
        // yesterday 07:00 and 07:15, 100 and 101 mg/dL: the 06:00-09:00 column averages 100.5
        Database database = App.appComponent.sensorDatabaseProvider.get();
        // Clearing discards the month stored by storeReadings, leaving only the two readings added
        // here.
        database.clear();
        database.select(SERIAL);
        DateTime at = new DateTime().withTimeAtStartOfDay().minusDays(1).plusHours(7);
        List<SensorGlucose<DateTime>> readings = new ArrayList<>();
        readings.add(new HistoricGlucose<>(100, at, at, TimeZone.getDefault(), 1, 0L, 1));
        readings.add(new HistoricGlucose<>(101, at.plusMinutes(15), at.plusMinutes(15), TimeZone.getDefault(), 2, 0L, 2));
        database.add(SERIAL, readings);
        StatsActivity activity = open(R.id.navigation_item_average_glucose);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_average_glucose);
            return page != null && ((BarChart) page.findViewById(R.id.column_chart)).getBarData() != null;
        });
        BarChart chart = pageView(activity, R.id.navigation_item_average_glucose).findViewById(R.id.column_chart);
        // The column's Y is expected to equal the mg/dL mean, (100 + 101) / 2 = 100.5, to within
        // 0.01, so the mmol setting must not change the column height.
        assertEquals(100.5, chart.getBarData().dataSets.get(2).getEntryForIndex(0).getY(), 0.01);
    }

    @Test
    public void dailyGraphShowsTheDaysReadings() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_daily_graph);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_daily_graph);
            return page != null && ((LLLineChartView) page.findViewById(R.id.glucose_line_chart)).getLineData() != null;
        });
        LLLineChartView chart = pageView(activity, R.id.navigation_item_daily_graph).findViewById(R.id.glucose_line_chart);
        // one point per reading stored today (the target band alone has entries too)
        int points = 0;
        // readingsToday includes today's scans as well as historic readings, so the count matches
        // only if the daily graph draws both kinds as points.
        for (LineDataSet set : chart.getLineData().dataSets) {
            if (set instanceof GlucoseLineDataSet) points += set.values.size();
        }
        assertEquals(readingsToday, points);
    }

    @Test
    public void estimatedA1cFromTheMeanOfNinetyDays() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_estimated_a1c);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_estimated_a1c);
            return page != null && ((TextView) page.findViewById(R.id.a1c_percent)).getText().length() > 0;
        });
        TextView percent = pageView(activity, R.id.navigation_item_estimated_a1c).findViewById(R.id.a1c_percent);
        // mean (23 * 154 + 60) / 24 = 150.1 mg/dL: (1500 + 467) / 287 = 6.9
        assertEquals("6.9", percent.getText().toString());
    }

    @Test
    public void sensorUsageCountsScans() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_sensor_usage);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_sensor_usage);
            return page != null && ((TextView) page.findViewById(R.id.total_scan_value)).getText().length() > 0;
        });
        TextView scans = pageView(activity, R.id.navigation_item_sensor_usage).findViewById(R.id.total_scan_value);
        // The count must fall from 26 to 30: two scans a day gives 28 over two weeks, and whether
        // today's 08:00 and 20:00 scans exist yet depends on the time the test runs.
        int count = Integer.parseInt(scans.getText().toString());
        assertTrue(count >= 26 && count <= 30);
    }

    @Test
    public void shareMakesAPngAndOpensTheShareSheet() throws Exception {
        StatsActivity activity = open(R.id.navigation_item_average_glucose);
        await(() -> {
            View page = pageView(activity, R.id.navigation_item_average_glucose);
            return page != null && ((BarChart) page.findViewById(R.id.column_chart)).getBarData() != null;
        });
        // Clicking share must start a chooser whose wrapped intent carries a PNG stream.
        pageView(activity, R.id.navigation_item_average_glucose).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Exactly one file in the cache's reports folder, and one that decodes as a bitmap, shows
        // the shared image was written to disk.
        File[] images = new File(activity.getCacheDir(), "reports").listFiles();
        assertEquals(1, images.length);
        assertNotNull(BitmapFactory.decodeFile(images[0].getPath()));
    }
}
