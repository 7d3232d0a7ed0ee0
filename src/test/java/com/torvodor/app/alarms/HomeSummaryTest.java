package com.torvodor.app.alarms;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GlucoseUnit;
import unnamed.PreferenceValue;
import unnamed.RangeValues;
import unnamed.UserProfile;
import unnamed.ValueUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The home view's time-in-target row: shares of readings below, above and within the target range. */
@RunWith(RobolectricTestRunner.class)
public class HomeSummaryTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    private UserProfile profile(float low, float high) {
        SharedPreferences prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("home_summary_test", Context.MODE_PRIVATE);
        return new UserProfile(new PreferenceValue<>(prefs, "unit", GlucoseUnit.class, GlucoseUnit.MG_PER_DECILITER),
                new PreferenceValue<RangeValues<Float>>(prefs, "range", (Class) RangeValues.class, RangeValues.of(low, high)));
    }

    private static List<HistoricGlucose<DateTime>> readings(double... values) {
        List<HistoricGlucose<DateTime>> list = new ArrayList<>();
        DateTime t = new DateTime(2026, 1, 1, 8, 0);
        for (int i = 0; i < values.length; i++) {
            DateTime at = t.plusMinutes(15 * i);
            list.add(new HistoricGlucose<>(values[i], at, at, TimeZone.getDefault(), i, 0L, i));
        }
        return list;
    }

    @Test
    public void targetBoundsCountAsInTarget() {
        int[] shares = ValueUtils.summaryCounts(profile(70f, 180f), readings(69, 70, 120, 180, 181));
        assertArrayEquals(new int[] {20, 20, 60}, shares);
    }

    @Test
    public void noReadingsGiveZeros() {
        assertArrayEquals(new int[] {0, 0, 0}, ValueUtils.summaryCounts(profile(70f, 180f), readings()));
    }

    @Test
    public void mmolConvertsToMgDl() {
        assertEquals(99.1, ValueUtils.toMgDl(5.5), 0.01);
    }
}
