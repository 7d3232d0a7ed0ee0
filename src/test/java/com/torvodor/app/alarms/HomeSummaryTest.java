/*
 * Tests the home screen's summary figures. ValueUtils.summaryCounts turns a profile's target range
 * and a list of readings into three whole-number percentages, and ValueUtils.toMgDl converts
 * mmol/L to mg/dL. A full HomeActivity run then checks the average row. The helpers build a
 * UserProfile over a private preferences file and readings spaced 15 minutes apart. The last test
 * must set shared app state before the activity is built: the gates, the unit preference, a
 * simulated sensor record and the stored readings.
 */
package com.torvodor.app.alarms;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.sensor.HomeGates;
import com.torvodor.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.PreferenceValue;
import unnamed.RangeValues;
import unnamed.SensorSession;
import unnamed.UserProfile;
import unnamed.ValueUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The home view's summary rows: shares of readings below, above and within the target range, and their average. */
@RunWith(RobolectricTestRunner.class)
public class HomeSummaryTest {
    /**
     * Each PreferenceValue is keyed inside a preferences file used only by this test. The range
     * value passes RangeValues.class through a raw Class because Java has no class literal for
     * RangeValues<Float>, which is why unchecked and rawtypes warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private UserProfile profile(float low, float high) {
        SharedPreferences prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("home_summary_test", Context.MODE_PRIVATE);
        return new UserProfile(new PreferenceValue<>(prefs, "unit", GlucoseUnit.class, GlucoseUnit.MG_PER_DECILITER),
                new PreferenceValue<RangeValues<Float>>(prefs, "range", (Class) RangeValues.class, RangeValues.of(low, high)));
    }

    /**
     * A fixed start time keeps the pure summary tests independent of the clock.
     */
    private static List<HistoricGlucose<DateTime>> readings(double... values) {
        return readingsFrom(new DateTime(2026, 1, 1, 8, 0), values);
    }

    /**
     * Reading i falls 15 * i minutes after t, so three values give t, t+15 and t+30. The index i
     * also fills two of the record fields.
     */
    private static List<HistoricGlucose<DateTime>> readingsFrom(DateTime t, double... values) {
        List<HistoricGlucose<DateTime>> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            DateTime at = t.plusMinutes(15 * i);
            list.add(new HistoricGlucose<>(values[i], at, at, TimeZone.getDefault(), i, 0L, i));
        }
        return list;
    }

    @Test
    public void targetBoundsCountAsInTarget() {
        // 69 falls below and 181 above, while 70, 120 and 180 count as in target. That is 1/5 =
        // 20, 1/5 = 20 and 3/5 = 60, so both bounds belong to the target range.
        int[] shares = ValueUtils.summaryCounts(profile(70f, 180f), readings(69, 70, 120, 180, 181));
        assertArrayEquals(new int[] {20, 20, 60}, shares);
    }

    @Test
    public void noReadingsGiveZeros() {
        // An empty list must yield three zeros, not an exception from dividing by a count of zero.
        assertArrayEquals(new int[] {0, 0, 0}, ValueUtils.summaryCounts(profile(70f, 180f), readings()));
    }

    @Test
    public void mmolConvertsToMgDl() {
        // 5.5 mmol/L times a factor of about 18.02 gives 99.1 mg/dL, within 0.01.
        assertEquals(99.1, ValueUtils.toMgDl(5.5), 0.01);
    }

    @Test
    public void averageOfTheLastDayIsShownInMmol() throws Exception {
        // Without the open gates, Home hands over to the first gate, as AppStartTest shows,
        // instead of drawing its own content.
        HomeGates.open();
        // Switching to mmol/L makes the average below appear in that unit.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MMOL_PER_LITER);
        // an active sensor past its warm-up, with readings of 90 and 108 mg/dL in the last hour
        RuntimeEnvironment.getApplication().getSharedPreferences("simulated_sensor_devices", 0).edit()
                .putString("E0A40102030405" + "09", (System.currentTimeMillis() - 5 * 3600_000L) + "|NONE").commit();
        // The tag UID bytes E0 A4 01 02 03 04 05 09 match the hex key written just above. The
        // simulated sensor therefore finds an application time five hours ago.
        Tag tag = Tag.createMockTag(new byte[] {(byte) 0xE0, (byte) 0xA4, 1, 2, 3, 4, 5, 9}, new int[] {5}, new Bundle[] {new Bundle()}, 0L);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        Sensor<DateTime> sensor = session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { });
        session.selectSensor(sensor);
        // The readings start one hour ago, so 90 sits 60 minutes back and 108 sits 45 minutes
        // back, both within the last day.
        App.appComponent.sensorDatabaseProvider.get().add(sensor.getSerialNumber(), readingsFrom(DateTime.now().minusHours(1), 90, 108));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The mean of 90 and 108 is 99 mg/dL. It is formatted with the same GlucoseFormatter in
        // mmol/L, so the comparison does not depend on rounding rules.
        String expected = GlucoseFormatter.formatGlucose(99, GlucoseUnit.MMOL_PER_LITER);
        // The row starts out showing "--". The wait ends only when the computed value has replaced
        // it.
        Gates.idleUntil(() -> home.findViewById(R.id.average) != null
                && !"--".equals(average(home)));
        assertEquals(expected, average(home));
    }

    /**
     * The average row is a container, and the text sits in its data_value child.
     */
    private static String average(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.average).findViewById(R.id.data_value)).getText().toString();
    }
}
