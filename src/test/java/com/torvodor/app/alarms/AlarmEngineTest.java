/*
 * Drives AlarmSettings directly with readings one minute apart and records each trigger and clear
 * the notifier receives as "on TYPE" or "off TYPE". Each test then asserts on the exact sequence
 * of alarm events. Episode flags live in the static AlarmSettings.currentState, which setUp
 * replaces before every test. Thresholds start at 70 for low and 250 for high.
 */
package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AlarmsStateEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AlarmNotifier;
import unnamed.AlarmType;
import unnamed.GlucoseConstants;
import unnamed.GlucoseReadingRecord;
import unnamed.StreamingErrorType;

/** Threshold and episode rules of the glucose alarm engine. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEngineTest {
    private final List<String> events = new ArrayList<>();
    private AlarmSettings alarms;
    /**
     * A fixed start keeps timestamps independent of the clock; stream advances it, and signal-loss
     * checks are given times relative to it.
     */
    private long now = 1_700_000_000_000L;

    @Before
    public void setUp() {
        // Static state would otherwise carry episode flags from one test into the next.
        AlarmSettings.currentState = new AlarmsStateEntity();
        alarms = new AlarmSettings(ApplicationProvider.getApplicationContext(), new AlarmNotifier() {
            @Override
            public void triggerAlarm(App app, AlarmType type, GlucoseConstants.GlucoseInformation info) {
                events.add("on " + type);
            }

            @Override
            public void clearAlarm(App app, AlarmType type) {
                events.add("off " + type);
            }
        });
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.LOW_GLUCOSE.code, 70f);
        alarms.setAlarmEnabled(AlarmType.HIGH_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.HIGH_GLUCOSE.code, 250f);
        alarms.setAlarmEnabled(AlarmType.SIGNAL_LOSS.code, true);
        // Enabling alarms may report events; clearing here leaves only the events each test
        // causes.
        events.clear();
    }

    private void stream(double value) {
        // Advancing a full minute per call makes the third constructor argument, now divided by
        // 60,000, rise by exactly one per reading. true marks the reading as streamed, in contrast
        // to the scanned readings passed to add with false.
        now += 60_000L;
        alarms.saveRealTimeReading(new GlucoseReadingRecord(now, value, (int) (now / 60_000L), true), null);
    }

    @Test
    public void lowAlarmRaisedOncePerEpisodeAndClearedWhenBackAboveThreshold() {
        // 100 is above 70 and starts nothing. 68 starts the episode and raises the alarm once. 62
        // is still inside the episode and raises nothing more.
        stream(100);
        stream(68);
        stream(62);
        assertEquals(Arrays.asList("on LOW_GLUCOSE"), events);
        assertTrue(AlarmSettings.currentState.isLowEpisodeOngoing);
        assertTrue(AlarmSettings.currentState.isLowAlarmPresented);
        // 75 is back above 70, which ends the episode and clears the alarm.
        stream(75);
        assertEquals(Arrays.asList("on LOW_GLUCOSE", "off LOW_GLUCOSE"), events);
        assertFalse(AlarmSettings.currentState.isLowEpisodeOngoing);
    }

    @Test
    public void fixedLowReplacesLowAndNeedsNoSetting() {
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, false);
        // 50 raises the fixed low even though the low alarm is switched off, and no plain low
        // event appears.
        stream(50);
        assertEquals(Arrays.asList("on FIX_LOW_GLUCOSE"), events);
    }

    @Test
    public void highAlarmAtThresholdAndSwitchedOffAlarmStaysQuiet() {
        // 250 equals the high threshold and still raises the alarm, so the comparison includes the
        // threshold itself.
        stream(250);
        assertEquals(Arrays.asList("on HIGH_GLUCOSE"), events);
        // Switching the alarm off clears the shown alarm at once, before any new reading.
        alarms.setAlarmEnabled(AlarmType.HIGH_GLUCOSE.code, false);
        assertEquals(Arrays.asList("on HIGH_GLUCOSE", "off HIGH_GLUCOSE"), events);
        // 300 would raise the alarm if it were on; the event count stays at two.
        stream(300);
        assertEquals(2, events.size());
    }

    @Test
    public void scannedReadingEndsButNeverStartsAnEpisode() {
        // A scanned low reading of 60 raises nothing.
        alarms.add(new GlucoseReadingRecord(now, 60, 1, false));
        assertTrue(events.isEmpty());
        stream(60);
        // A scanned 90 after the streamed 60 still ends the episode and clears the alarm.
        alarms.add(new GlucoseReadingRecord(now + 1, 90, 2, false));
        assertEquals(Arrays.asList("on LOW_GLUCOSE", "off LOW_GLUCOSE"), events);
    }

    @Test
    public void signalLossAfterTwentyMinutesWithoutReadingsAndAutoClearedByNextReading() {
        stream(120);
        // 19 minutes after the last reading is below the limit. 20 minutes raises the alarm, and
        // 25 minutes raises nothing more because the alarm is already on.
        alarms.checkSignalLoss(now + 19 * 60_000L);
        assertTrue(events.isEmpty());
        alarms.checkSignalLoss(now + 20 * 60_000L);
        alarms.checkSignalLoss(now + 25 * 60_000L);
        assertEquals(Arrays.asList("on SIGNAL_LOSS"), events);
        // The next streamed reading clears the signal-loss alarm and marks it as dismissed
        // automatically.
        stream(120);
        assertEquals(Arrays.asList("on SIGNAL_LOSS", "off SIGNAL_LOSS"), events);
        assertTrue(AlarmSettings.currentState.isSignalLossAlarmAutoDismissed);
    }

    @Test
    public void settingsArePersisted() {
        alarms.setAlarmTone(AlarmType.LOW_GLUCOSE.code, 1);
        // Overwriting the in-memory value and then reloading shows that the 70 set in setUp was
        // stored, along with the tone and the signal-loss switch.
        AlarmSettings.config.lowThreshold = 0f;
        alarms.loadSettings();
        assertEquals(70f, AlarmSettings.config.lowThreshold, 0f);
        assertEquals(1, AlarmSettings.soundSettings.lowGlucoseSound);
        assertTrue(AlarmSettings.signalLossAlarm.enabled);
    }

    @Test
    public void newSensorAfterLateJoinedOneRaisesLowAlarm() {
        // With the late-join flag on, activating a sensor is expected to still let a following low
        // reading raise the alarm.
        alarms.getSettings().lateJoinInfo.lateJoin = true;
        alarms.onSensorActivated();
        stream(62);
        assertEquals(Arrays.asList("on LOW_GLUCOSE"), events);
    }

    @Test
    public void notificationsTurnedOffAreReportedAsDisabled() {
        // streamingActive is static, so finally resets it even if the assertion fails, leaving
        // other tests unaffected.
        App.streamingActive = true;
        try {
            alarms.refreshAlarmState();
            shadowOf((NotificationManager) ApplicationProvider.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
            // The test expects this error without a second refresh after notifications are turned
            // off, so getAlarmsState must reflect the setting as it is when called.
            assertEquals(StreamingErrorType.NOTIFICATIONS_ARE_DISABLED, alarms.getAlarmsState().errorType);
        } finally {
            App.streamingActive = false;
        }
    }
}
