/*
 * Follows a low alarm from the engine to the notification shade and back. A streamed low reading
 * leads the alarm service to handle the triggered action and post a notification; a tap and a
 * Dismiss then both go through AlarmTrampolineActivity. The service's queued work is run by
 * calling onHandleWork with a matching intent instead of waiting for a scheduler. The second test
 * posts two alarms straight through the service and checks that dismissal is keyed by the type
 * carried in the Dismiss intent.
 */
package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.ui.AlarmTrampolineActivity;
import com.torvodor.app.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AlarmType;
import unnamed.GlucoseReadingRecord;

/** G6: a low streamed reading ends as a low-glucose notification; tapping it opens Home. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseAlarmNotificationTest {

    @Test
    public void lowReadingPostsLowNotificationAndTapOpensHome() {
        App app = ApplicationProvider.getApplicationContext();
        // Low alarm on at 70, so the reading below falls under the threshold.
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.LOW_GLUCOSE.code, 70f);

        // 64 is under 70 and the reading is streamed, so the engine starts a low episode.
        alarms.saveRealTimeReading(new GlucoseReadingRecord(System.currentTimeMillis(), 64, 1, true), null);

        // The notifier queued the work for the alarm service; run it as the job scheduler would.
        Intent work = new Intent(app, GlucoseAlarmService.class)
                .setAction("com.freestylelibre.app.br.action.ALARM_TRIGGERED")
                .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", AlarmType.LOW_GLUCOSE.code);
        // A fresh service instance is created for each piece of work, and onHandleWork is called
        // directly with the work intent.
        Robolectric.buildService(GlucoseAlarmService.class).create().get().onHandleWork(work);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        // Looked up by tag and id, which must match how the service posted it; the same pair is
        // checked again after dismissal.
        Notification notification = shadow.getNotification("LowGlucose", 12);
        assertNotNull(notification);
        // The title begins with the low glucose string; any text after it is not checked.
        assertTrue(shadowOf(notification).getContentTitle().toString().startsWith(app.getString(
                com.freestylelibre.app.br.R.string.alarm_low_glucose)));

        Intent tap = new Intent(app, AlarmTrampolineActivity.class)
                .setAction("com.freestylelibre.app.br.action.ALARM_TAPPED")
                .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", AlarmType.LOW_GLUCOSE.code);
        // Only created, not resumed: the trampoline is expected to start Home and finish during
        // onCreate.
        AlarmTrampolineActivity trampoline = Robolectric.buildActivity(AlarmTrampolineActivity.class, tap).create().get();
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(trampoline.isFinishing());

        // The notification's Dismiss button goes through the trampoline to the service, which removes it.
        Intent dismiss = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // actions[0] is the Dismiss button, and its PendingIntent targets the trampoline rather
        // than the service.
        assertEquals(AlarmTrampolineActivity.class.getName(), dismiss.getComponent().getClassName());
        // Opening the trampoline with the dismiss intent and then handling the same action in the
        // service repeats the hop the trampoline makes; afterwards the notification is gone.
        Robolectric.buildActivity(AlarmTrampolineActivity.class, dismiss).create();
        Robolectric.buildService(GlucoseAlarmService.class).create().get().onHandleWork(
                new Intent(app, GlucoseAlarmService.class).setAction(dismiss.getAction())
                        .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", AlarmType.LOW_GLUCOSE.code));
        assertNull(shadow.getNotification("LowGlucose", 12));
    }

    @Test
    public void dismissingEarlierOfTwoAlarmsRemovesThatAlarm() {
        App app = ApplicationProvider.getApplicationContext();
        // Both alarms are raised straight through the service, skipping the engine, so two
        // notifications exist at once.
        for (AlarmType type : new AlarmType[]{AlarmType.LOW_GLUCOSE, AlarmType.SIGNAL_LOSS}) {
            Robolectric.buildService(GlucoseAlarmService.class).create().get().onHandleWork(
                    new Intent(app, GlucoseAlarmService.class)
                            .setAction("com.freestylelibre.app.br.action.ALARM_TRIGGERED")
                            .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type.code));
        }
        ShadowNotificationManager shadow = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Tags differ by type, so low and signal loss are separate notifications under the same
        // id.
        Notification low = shadow.getNotification("LowGlucose", 12);

        // The user taps Dismiss on the low alarm; the trampoline forwards the type it carries.
        Intent dismiss = shadowOf(low.actions[0].actionIntent).getSavedIntent();
        // The -1 default makes a missing extra fail the assertion instead of matching a real type.
        int type = dismiss.getIntExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", -1);
        assertEquals(AlarmType.LOW_GLUCOSE.code, type);
        Robolectric.buildActivity(AlarmTrampolineActivity.class, dismiss).create();
        Robolectric.buildService(GlucoseAlarmService.class).create().get().onHandleWork(
                new Intent(app, GlucoseAlarmService.class).setAction(dismiss.getAction())
                        .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type));
        // Only the low notification goes; the signal-loss one under its own tag stays.
        assertNull(shadow.getNotification("LowGlucose", 12));
        assertNotNull(shadow.getNotification("SignalLoss", 12));
    }
}
