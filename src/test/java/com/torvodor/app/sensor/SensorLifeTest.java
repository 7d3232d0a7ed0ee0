/*
 * Checks SensorState against fixed clocks, and checks a SensorStatusReceiver broadcast, under a
 * bare Application so that the app's own start-up does not run. at builds a clock frozen at the
 * given millis. sensorStartedAt builds a sensor whose dates are its start, one hour later and 336
 * hours later, and stagesFollowTheSensorTimes reads the state just around those dates. The alarm
 * test clears JobIntentService's static queue map, sends the alarm broadcast and expects exactly
 * one pending job.
 */
package com.torvodor.app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.torvodor.app.receivers.SensorStatusReceiver;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.TimeZone;

import unnamed.SensorState;

/** Sensor life stages (G4) and the hand-over of sensor alarms to the notification service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorLifeTest {
    private static final long HOUR = 3600_000L;

    private static TimeOsFunctions at(long millis) {
        return new TimeOsFunctions() {
            @Override
            public Date getCurrentTime() {
                return new Date(millis);
            }

            @Override
            public TimeZone getCurrentTimeZone() {
                // Only the time is fixed; the zone is the JVM default.
                return TimeZone.getDefault();
            }
        };
    }

    private static Sensor<DateTime> sensorStartedAt(long start, boolean endedEarly) {
        // endedEarly set to true makes the sensor ENDED even two hours in, as the stages test
        // checks.
        return new Sensor<>("0ABCDEFGHJK", null, new Date(start), new Date(start + HOUR), new Date(start + 336 * HOUR),
                new DateTime(start), new DateTime(start), endedEarly, 1L, null);
    }

    @Test
    public void stagesFollowTheSensorTimes() {
        // The start is half an hour before the real clock, so even the 400-hour case below sits
        // relative to now.
        long start = System.currentTimeMillis() - 30 * 60_000L;
        Sensor<DateTime> sensor = sensorStartedAt(start, false);
        // A null sensor gives NONE at any time.
        assertEquals(SensorState.NONE, SensorState.fromSensor(null, at(start)));
        // One millisecond before the start, the state is STARTING, not NONE.
        assertEquals(SensorState.STARTING, SensorState.fromSensor(sensor, at(start - 1)));
        // 59 minutes in is before the one-hour date, so warm-up is not complete; two hours in, the
        // state is READY.
        assertEquals(SensorState.IN_WARMUP, SensorState.fromSensor(sensor, at(start + 59 * 60_000L)));
        assertFalse(SensorState.isWarmupComplete(sensor, at(start + 59 * 60_000L)));
        assertEquals(SensorState.READY, SensorState.fromSensor(sensor, at(start + 2 * HOUR)));
        // Exactly 336 hours in already counts as ENDED, so the end time itself falls inside the
        // ended stage.
        assertEquals(SensorState.ENDED, SensorState.fromSensor(sensor, at(start + 336 * HOUR)));
        assertEquals(SensorState.ENDED, SensorState.fromSensor(sensorStartedAt(start, true), at(start + 2 * HOUR)));
        // Started 400 hours before `start`, this sensor's 336-hour end lies about 64 hours before
        // now.
        assertTrue(SensorState.isEnded(sensorStartedAt(start - 400 * HOUR, false)));
    }

    @Test
    public void sensorAlarmIsHandedToTheService() throws Exception {
        // JobIntentService keeps one work queue per service class for the whole process; an earlier
        // test's queue would post to that test's job scheduler.
        java.lang.reflect.Field queues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        ((java.util.Map<?, ?>) queues.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        new SensorStatusReceiver().onReceive(context,
                new Intent("com.freestylelibre.app.br.action.SENSOR_ALARM").putExtra("intent-build-identifier", "2.11.2"));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // Exactly one job must be pending, and it must have the id 1001.
        assertEquals(1001, scheduler.getAllPendingJobs().get(0).getId());
    }
}
