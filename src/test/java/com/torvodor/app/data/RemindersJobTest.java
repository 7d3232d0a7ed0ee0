/*
 * Drives the reminder list and configuration screens and the reminder service. It checks the
 * stored timers and alarms and also the exact alarm left with the system AlarmManager, read
 * through its Robolectric shadow. Loads, saves and rescheduling finish asynchronously, so tests
 * wait with await, which turns a throwing condition into an assertion failure. A fresh database
 * holds the automatic timer, so the list starts with three rows (timers header, that timer, alarms
 * header), and one saved alarm makes four. The last two tests wait on the real clock and deliver
 * an NFC tag through the scan activity.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderConfigActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import android.nfc.NfcAdapter;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.SimulatedSensor;

import com.torvodor.app.sensor.HomeGates;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.NFCScanActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import unnamed.AlarmConfigFragment;
import unnamed.AppSession;
import unnamed.ReminderListAdapter;
import unnamed.TimeUtilsKt;
import unnamed.TimerConfigFragment;
import unnamed.TimerType;

/** R1 list, R2 alarm reminder saved, R3 timer started, R4 the delivered alarm, R5 the timer after a scan; with the exact alarm each sets. */
@RunWith(RobolectricTestRunner.class)
public class RemindersJobTest {
    /**
     * Extra key under which a reminder travels to the configuration screen.
     */
    static final String REMINDER = "com.freestylelibre.app.br.extras.REMINDER";

    /**
     * Waits through Gates.idleUntil until the condition holds. If the condition throws, the test
     * fails with that exception as the cause.
     */
    static void await(Callable<Boolean> done) {
        Gates.idleUntil(() -> {
            try {
                return done.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Fetched from the app component on each call.
     */
    static AppSession db() {
        return App.appComponent.appDatabaseProvider.get();
    }

    /**
     * Shadow of the system AlarmManager. peekNextScheduledAlarm on it gives the next alarm the app
     * has scheduled.
     */
    static ShadowAlarmManager alarms() {
        Context context = ApplicationProvider.getApplicationContext();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * RecyclerView creates view holders only after measure and layout. This lays the list out at
     * 1080 by 1920 so that the row at position exists, then asserts that its holder was found.
     */
    static View row(ReminderListActivity list, int position) {
        list.reminderList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.reminderList.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.reminderList.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    static ReminderListActivity openList(int rows) throws Exception {
        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        // Start and resume each launch a load; a late one would put back a row deleted before it ends.
        await(() -> list.pendingJobs.stream().allMatch(kotlinx.coroutines.Job::isCompleted) && list.reminderAdapter.getItemCount() == rows);
        return list;
    }

    @Test
    public void listCountsDownAndSwitchesOffAndDeletesAReminder() throws Exception {
        AlarmEntity alarm = new AlarmEntity(new LocalTime(8, 0), "pills");
        alarm.enabled = true;
        alarm.expireDateTime = DateTime.now().plusHours(3);
        db().saveAlarm(alarm);

        // Four rows: timers header, automatic timer, alarms header and the saved alarm.
        ReminderListActivity list = openList(4);
        assertEquals(ReminderListAdapter.ReminderListType.TIMERS, list.reminderAdapter.items.get(0));
        assertEquals(TimerType.AUTOMATIC, ((TimerEntity) list.reminderAdapter.items.get(1)).type);
        assertEquals(ReminderListAdapter.ReminderListType.ALARMS, list.reminderAdapter.items.get(2));
        // The header counts down to the nearest reminder, here the alarm three hours ahead.
        assertEquals(list.getString(R.string.nextReminderIn, TimeUtilsKt.formatDuration(list, Duration.standardHours(3))),
                list.nextReminderText.getText().toString());

        View alarmRow = row(list, 3);
        assertEquals("pills", ((android.widget.TextView) alarmRow.findViewById(R.id.alarmLabelText)).getText().toString());
        // Switching the alarm off must both disable it and clear its expiry.
        alarmRow.findViewById(R.id.alarmEnabledSwitch).performClick();
        await(() -> db().getActiveAlarms().get(0).expireDateTime == null);
        assertFalse(db().getActiveAlarms().get(0).enabled);

        // The row is fetched again after the change, since the holder may have been rebound.
        alarmRow = row(list, 3);
        ((com.daimajia.swipe.SwipeLayout) alarmRow.findViewById(R.id.swipe)).open();
        alarmRow.findViewById(R.id.deleteButton).performClick();
        await(() -> db().getActiveAlarms().isEmpty());
        assertTrue(db().getActiveAlarms().isEmpty());
        // Only the three default rows remain.
        assertEquals(3, list.reminderAdapter.getItemCount());
    }

    @Test
    public void newAlarmReminderIsSavedWithItsRepeatDaysAndScheduled() throws Exception {
        ReminderListActivity list = openList(3);
        list.findViewById(R.id.addReminderButton).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AlarmEntity fresh = add.intent.getParcelableExtra(REMINDER);
        assertEquals(list.getString(R.string.myReminder), fresh.label);
        // A new alarm starts on a whole hour.
        assertEquals(0, fresh.alarmTime.getMinuteOfHour());

        ReminderConfigActivity config = Robolectric.buildActivity(ReminderConfigActivity.class, add.intent).setup().get();
        AlarmConfigFragment form = (AlarmConfigFragment) config.getSupportFragmentManager().findFragmentById(R.id.reminderConfigContent);
        form.nameEditText.setText("pills");
        form.repeatSwitch.performClick();
        // With repeat on, only Monday and Thursday are ticked, so the computed expiry must be a
        // future Monday or Thursday.
        form.mondayCheckBox.performClick();
        form.thursdayCheckBox.performClick();
        form.doneButton.performClick();
        assertTrue(config.isFinishing());
        await(() -> !db().getActiveAlarms().isEmpty() && alarms().peekNextScheduledAlarm() != null);

        AlarmEntity saved = db().getActiveAlarms().get(0);
        assertEquals("pills", saved.label);
        assertTrue(saved.enabled && saved.repeatMonday && saved.repeatThursday && !saved.repeatFriday);
        int day = saved.expireDateTime.getDayOfWeek();
        assertTrue(day == DateTimeConstants.MONDAY || day == DateTimeConstants.THURSDAY);
        assertTrue(saved.expireDateTime.isAfterNow());
        // The scheduled exact alarm fires at the saved expiry, to the millisecond.
        assertEquals(saved.expireDateTime.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void rotatedConfigScreenShowsOneForm() throws Exception {
        ReminderListActivity list = openList(3);
        list.findViewById(R.id.addReminderButton).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;

        ActivityController<ReminderConfigActivity> config = Robolectric.buildActivity(ReminderConfigActivity.class, add).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity as a rotation does. The container must then hold one form, not a
        // restored one plus a new one.
        config.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = config.get().findViewById(R.id.reminderConfigContent);
        assertEquals(1, content.getChildCount());
        assertTrue(config.get().getSupportFragmentManager().findFragmentById(R.id.reminderConfigContent) instanceof AlarmConfigFragment);
    }

    @Test
    public void checkGlucoseTimerIsStartedFromItsRow() throws Exception {
        ReminderListActivity list = openList(3);
        // Row 1 is the automatic timer.
        row(list, 1).findViewById(R.id.timerRow).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ReminderConfigActivity.class.getName(), edit.getComponent().getClassName());

        ReminderConfigActivity config = Robolectric.buildActivity(ReminderConfigActivity.class, edit).setup().get();
        TimerConfigFragment form = (TimerConfigFragment) config.getSupportFragmentManager().findFragmentById(R.id.reminderConfigContent);
        assertEquals(config.getString(R.string.checkGlucose), form.nameEdit.getText().toString());
        assertFalse(form.nameEdit.isEnabled());
        // Spinner position 2 must give three hours, as the duration assertion below expects.
        form.durationSpinner.setSelection(2);
        long before = System.currentTimeMillis();
        form.startButton.performClick();
        await(() -> alarms().peekNextScheduledAlarm() != null);

        TimerEntity timer = db().getTimerByType(TimerType.AUTOMATIC);
        assertTrue(timer.enabled);
        assertEquals(Duration.standardHours(3), timer.duration);
        // The expiry must lie within 10 s of the click time plus three hours, i.e. before + 10 800
        // 000 ms.
        assertTrue(Math.abs(timer.expireDateTime.getMillis() - before - 3 * 3600_000L) < 10_000);
        assertEquals(timer.expireDateTime.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void deliveredAlarmNotifiesAndRollsRemindersForward() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // a low-glucose timer and a daily reminder, both due within two seconds
        DateTime due = DateTime.now().plusSeconds(2).withMillisOfSecond(0);
        TimerEntity low = new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(15), due.minusMinutes(15), "");
        // The low timer expires half a second before the alarm, so both are due when the first
        // scheduled alarm fires.
        low.expireDateTime = due.minusMillis(500);
        db().saveTimer(low);
        AlarmEntity daily = new AlarmEntity(due.toLocalTime(), "pills");
        daily.enabled = true;
        // Every weekday is ticked, so the next occurrence is the following day at the same time.
        daily.repeatMonday = daily.repeatTuesday = daily.repeatWednesday = daily.repeatThursday = true;
        daily.repeatFriday = daily.repeatSaturday = daily.repeatSunday = true;
        daily.expireDateTime = due;
        db().saveAlarm(daily);
        // Makes the system hold an alarm for the earliest due reminder.
        App.appComponent.reminderService().reschedule(context);
        // Busy-waits on the real clock until due has passed, so both reminders are in the past
        // when the alarm fires.
        while (!due.isBeforeNow()) {
            Thread.sleep(50);
        }

        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        assertNotNull(scheduled);
        // Firing sends the scheduled intent to the app.
        alarms().fireAlarm(scheduled);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both notifications, for the alarm to still be stored, and for a newly
        // scheduled alarm later than due.
        await(() -> shadowOf(notifications).size() == 2 && !db().getActiveAlarms().isEmpty()
                && alarms().peekNextScheduledAlarm() != null && alarms().peekNextScheduledAlarm().getTriggerAtMs() > due.getMillis());

        Notification timerShown = shadowOf(notifications).getNotification("TimerExpiration", low.id);
        assertNotNull(timerShown);
        assertEquals(context.getString(R.string.timerExpired), shadowOf(timerShown).getContentTitle().toString());
        Notification alarmShown = shadowOf(notifications).getNotification("AlarmExpiration", daily.id);
        assertEquals("pills", shadowOf(alarmShown).getContentText().toString());
        // The expired low timer is removed from storage.
        assertNull(db().getTimerByType(TimerType.LOW_GLUCOSE));
        AlarmEntity rolled = db().getActiveAlarms().get(0);
        // The daily alarm moves forward by one day, e.g. due plus 86 400 000 ms on a day without a
        // clock change.
        assertEquals(due.plusDays(1).getMillis(), rolled.expireDateTime.getMillis());
        assertEquals(rolled.expireDateTime.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void scanRestartsTheCheckGlucoseTimerAndResetsTheLowTimer() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // the app's start-up reminder check runs first
        shadowOf(Looper.getMainLooper()).idle();
        // Gives background work started at launch time a chance to finish before the timers are
        // changed.
        Thread.sleep(300);
        DateTime earlier = DateTime.now().minusMinutes(10);
        TimerEntity auto = db().getTimerByType(TimerType.AUTOMATIC);
        auto.enabled = true;
        auto.startDateTime = earlier;
        // Backdated by ten minutes with its own duration, so a restart can be told apart from this
        // start.
        auto.expireDateTime = earlier.plus(auto.duration);
        db().updateTimer(auto);
        db().saveTimer(new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(30), earlier, ""));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An expiry notification for the automatic timer, which the scan is expected to cancel.
        notifications.notify("TimerExpiration", auto.id, new Notification());

        // a set-up user with the default target range (70-180 mg/dL)
        HomeGates.open();
        // a sensor age at which it reads a steady in-range value (a normal scan)
        SimulatedSensor sensor = new NfcRfModule(context).load(LogbookJobTest.SENSOR_UID);
        long age = 180;
        // Steps the age forward one minute at a time from 180 until the simulated value is within
        // 15 of 120 and within 5 of the value 15 minutes earlier.
        while (Math.abs(sensor.glucoseAt(age) - 120) > 15 || Math.abs(sensor.glucoseAt(age) - sensor.glucoseAt(age - 15)) > 5) {
            age++;
        }
        android.nfc.Tag tag = LogbookJobTest.scanOnce(age);
        // The restarted timer must begin at or after this instant.
        long before = System.currentTimeMillis();
        // held to the phone while the app is in the background: the system hands it to NFCScanActivity
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        NFCScanActivity nfc = Robolectric.buildActivity(NFCScanActivity.class, discovered).create().get();
        // NFCScanActivity forwards to HomeActivity, and the intent it started is used to build
        // Home.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(nfc).getNextStartedActivity()).create().start().resume();
        // the result screen opens, and Home goes away before the work its scan queued has run
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping 5 ms when the looper is idle, up to 5000
        // times, until Home starts another activity. Stepping one task at a time stops before
        // Home's later posted work runs.
        for (int i = 0; i < 5000 && shadowOf(home.get()).peekNextStartedActivity() == null; i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            }
            looper.runOneTask();
        }
        assertEquals(ScanResultActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
        // Waits until the automatic timer has a start at or after before, and until the scheduled
        // alarm matches its expiry.
        await(() -> db().getTimerByType(TimerType.AUTOMATIC).startDateTime.getMillis() >= before
                && alarms().peekNextScheduledAlarm() != null
                && db().getTimerByType(TimerType.AUTOMATIC).expireDateTime.getMillis() == alarms().peekNextScheduledAlarm().getTriggerAtMs());

        TimerEntity restarted = db().getTimerByType(TimerType.AUTOMATIC);
        assertEquals(restarted.startDateTime.plus(restarted.duration).getMillis(), restarted.expireDateTime.getMillis());
        // The low timer is still stored, but its start is cleared.
        assertNull(db().getTimerByType(TimerType.LOW_GLUCOSE).startDateTime);
        // The earlier expiry notification is gone.
        assertNull(shadowOf(notifications).getNotification("TimerExpiration", auto.id));
        assertEquals(restarted.expireDateTime.getMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
