/*
 * Checks how ReminderService.computeNextAlarmTime picks an AlarmEntity's next firing time against
 * a pinned clock, and how ReminderScheduler picks the earliest enabled reminder and registers it
 * with AlarmManager. serviceAt builds a service whose time source always answers one fixed instant
 * and that instant's zone, so the expiry rules see the test's "now" and not the device clock.
 * repeatOn sets the weekday flag for a Joda day number. Robolectric's ShadowAlarmManager exposes
 * the alarm that was set, including the saved intent of its PendingIntent.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.receivers.ReminderStatusReceiver;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;

import unnamed.ReminderScheduler;
import unnamed.ReminderService;
import unnamed.TimerType;

/** Next-expiry rules of alarm reminders and the exact alarm set for the earliest reminder. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Each call builds a fresh service, so no clock state carries from one assertion to the next.
     * Both overridden methods must agree, because the returned time zone decides which local day
     * and hour the alarm rules work with.
     */
    private ReminderService serviceAt(DateTime now) {
        ReminderService service = new ReminderService();
        service.timeOsFunctions = new com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions() {
            @Override
            public java.util.Date getCurrentTime() {
                return now.toDate();
            }

            @Override
            public java.util.TimeZone getCurrentTimeZone() {
                return now.getZone().toTimeZone();
            }
        };
        return service;
    }

    /** Today 09:00 (the rules count days from today's alarm time). */
    private static DateTime todayAtNine() {
        // Taking today's date makes the weekday vary between runs, so repeatOn gets exercised on
        // whatever day the run falls. Fixing 09:00 UTC puts an 08:00 or 07:00 alarm in the past
        // and a 10:30 alarm in the future.
        return DateTime.now(DateTimeZone.UTC).withTime(9, 0, 0, 0);
    }

    /**
     * Joda numbers days from Monday 1 to Sunday 7; Sunday and any unmatched value both reach the
     * default branch and set repeatSunday. Setting the same day twice leaves one flag set.
     */
    private static void repeatOn(AlarmEntity alarm, int dayOfWeek) {
        switch (dayOfWeek) {
            case DateTimeConstants.MONDAY: alarm.repeatMonday = true; break;
            case DateTimeConstants.TUESDAY: alarm.repeatTuesday = true; break;
            case DateTimeConstants.WEDNESDAY: alarm.repeatWednesday = true; break;
            case DateTimeConstants.THURSDAY: alarm.repeatThursday = true; break;
            case DateTimeConstants.FRIDAY: alarm.repeatFriday = true; break;
            case DateTimeConstants.SATURDAY: alarm.repeatSaturday = true; break;
            default: alarm.repeatSunday = true;
        }
    }

    @Test
    public void repeatingAlarmSkipsPastAndUnselectedDays() {
        // 09:00 today; the alarm repeats today and two days later at 08:00, so today's has passed.
        DateTime now = todayAtNine();
        AlarmEntity alarm = new AlarmEntity(new LocalTime(8, 0), "pills");
        repeatOn(alarm, now.getDayOfWeek());
        repeatOn(alarm, now.plusDays(2).getDayOfWeek());
        // Today and today+2 are selected and 08:00 has passed, so the search must skip today
        // (past) and tomorrow (not selected) and land on day+2 at 08:00. For example, Tuesday
        // 09:00 with Tuesday and Thursday set gives Thursday 08:00.
        DateTime next = serviceAt(now).computeNextAlarmTime(alarm);
        assertEquals(now.plusDays(2).withTime(8, 0, 0, 0).getMillis(), next.getMillis());
    }

    @Test
    public void oneShotAlarmIsTodayOrTomorrow() {
        DateTime now = todayAtNine();
        AlarmEntity later = new AlarmEntity(new LocalTime(10, 30), "later");
        // An alarm with no repeat flag at 10:30 is still ahead of 09:00, so it fires later the
        // same day.
        assertEquals(now.withTime(10, 30, 0, 0).getMillis(), serviceAt(now).computeNextAlarmTime(later).getMillis());
        AlarmEntity past = new AlarmEntity(new LocalTime(7, 0), "past");
        // At 07:00 the time has already passed, so the result rolls to tomorrow at the same local
        // time.
        assertEquals(now.plusDays(1).withTime(7, 0, 0, 0).getMillis(), serviceAt(now).computeNextAlarmTime(past).getMillis());
    }

    @Test
    public void schedulerSetsOneExactAlarmForTheEarliestEnabledReminder() {
        Context context = ApplicationProvider.getApplicationContext();
        DateTime base = new DateTime(2024, 5, 15, 9, 0, DateTimeZone.UTC);
        // Judging by the trigger asserted below, a timer's expiry is its start plus its duration.
        // This disabled timer would come first at base plus 15 minutes, so it must be skipped.
        TimerEntity disabled = new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(15), base, "low");
        disabled.enabled = false;
        TimerEntity timer = new TimerEntity(TimerType.AUTOMATIC, Duration.standardHours(2), base, "check");
        AlarmEntity alarm = new AlarmEntity(new LocalTime(12, 0), "lunch");
        // Setting expireDateTime directly puts the alarm at base plus three hours, one hour after
        // the enabled timer, so the timer is the earliest candidate.
        alarm.expireDateTime = base.plusHours(3);
        ReminderScheduler scheduler = new ReminderScheduler(Arrays.asList(disabled, timer), Collections.singletonList(alarm));
        // assertSame requires the very list element back, not an equal copy.
        assertSame(timer, scheduler.nextExpiring());

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduler.scheduleReminder(context, alarmManager);
        ShadowAlarmManager shadow = Shadows.shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadow.getNextScheduledAlarm();
        assertNotNull(scheduled);
        // The trigger equals the timer's expiry in epoch milliseconds (base plus two hours), so
        // the scheduler arms the alarm at the reminder's own expiry and not relative to when it
        // was called.
        assertEquals(base.plusHours(2).getMillis(), scheduled.getTriggerAtMs());
        // The fired intent must carry ReminderStatusReceiver's expiry action, which ties the alarm
        // to that receiver.
        Intent fired = Shadows.shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(ReminderStatusReceiver.ACTION_REMINDER_EXPIRED, fired.getAction());
    }
}
