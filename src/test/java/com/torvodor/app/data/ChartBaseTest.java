/*
 * Tests three parts behind the glucose chart: mapping a range button id to its period, recording a
 * viewed scan in the database once, and clearing the stored state of the scan-to-backfill prompt.
 * The database test uses a file opened through DatabaseTest and the prompt test writes and reads
 * the app's shared preferences through CommonUtils2.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AppDatabaseImpl;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import unnamed.CommonUtils2;
import unnamed.ReminderFragment;
import unnamed.ScanToBackfillHelper;
import unnamed.ViewedCurrentUpdater;

/** The glucose chart base: range buttons, the viewed-scan record and the backfill prompt state. */
@RunWith(RobolectricTestRunner.class)
public class ChartBaseTest {
    @Test
    public void rangeButtonsPickTheirPeriodAndAnythingElseIsOneDay() {
        assertEquals(ReminderFragment.FOURTEEN_DAYS, ReminderFragment.periodForId(R.id.time14));
        assertEquals(ReminderFragment.NINETY_DAYS, ReminderFragment.periodForId(R.id.time90));
        // An id that is no range button, such as -1, falls back to one day.
        assertEquals(ReminderFragment.ONE_DAY, ReminderFragment.periodForId(-1));
    }

    @Test
    public void aViewedScanIsRecordedOnlyOnce() throws Exception {
        AppDatabaseImpl db = DatabaseTest.open("chart-viewed.db");
        DateTime time = new DateTime(DatabaseTest.NOW, DateTimeZone.UTC);
        // A scan at the fixed test time in UTC, so lookups by that same time find it.
        CurrentGlucose<DateTime> scan = new CurrentGlucose<>(110.0, time, time, TimeZone.getTimeZone("UTC"), 7, 0L,
                TrendArrow.STABLE, true);
        ViewedCurrentUpdater updater = new ViewedCurrentUpdater(db);
        updater.update(ApplicationProvider.getApplicationContext(), scan);
        // Updating twice with the same scan shows that a second view does not add a record.
        updater.update(ApplicationProvider.getApplicationContext(), scan);
        assertNotNull(db.getCurrentGlucoseViewedAt(time));
        // A window of one minute on either side of the scan time must hold exactly one viewed
        // record.
        assertEquals(1, db.getCurrentGlucoseViewedBetween(time.minusMinutes(1), time.plusMinutes(1)).size());
    }

    @Test
    public void clearingTheBackfillStateAllowsANewPrompt() {
        App app = ApplicationProvider.getApplicationContext();
        // All three prompt keys are set first, so each assertion below proves a change made by
        // clearPreferences.
        CommonUtils2.getEditor(app, false).putString("scan_to_backfill_prompted_for_sensor", "S1")
                .putLong("scan_to_backfill_prompted_for_gap_start", 5L).putBoolean("scan_to_backfill_should_display", true).apply();
        ScanToBackfillHelper.clearPreferences(app);
        SharedPreferences preferences = CommonUtils2.openPreferences(app, false);
        assertNull(preferences.getString("scan_to_backfill_prompted_for_sensor", null));
        // Getting the -1 default back means the stored gap start was removed.
        assertEquals(-1L, preferences.getLong("scan_to_backfill_prompted_for_gap_start", -1L));
        // The default here is true, so a false result means the flag is stored as false, not just
        // removed.
        assertFalse(preferences.getBoolean("scan_to_backfill_should_display", true));
    }
}
