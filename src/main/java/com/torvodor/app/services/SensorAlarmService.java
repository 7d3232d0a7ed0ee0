/*
 * Reacts to sensor lifecycle intents queued as background work and keeps the sensor status
 * notifications and the follow-up alarms in step with the active sensor's timing. onHandleWork
 * pulls its collaborators from the app component and handles the explicit actions first:
 * dismissal, activation, and termination with its 5-minute reminders. It then classifies the
 * sensor as expired, ended, counting down to expiry or warming up. Each time-based branch posts or
 * cancels tagged notifications and schedules one exact alarm for the moment its countdown text
 * would change. lastNotificationType holds the last dismissed type and is reset to NONE on
 * activation and during warm-up, so a dismissed tier is not posted again. UI side effects are
 * posted to the main looper as small Runnable tasks.
 */
package com.torvodor.app.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.receivers.SensorStatusReceiver;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

import unnamed.AlarmScheduler;
import unnamed.AppSession;
import unnamed.AppComponent;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.EnumIndexLookup;
import unnamed.Logger2;
import unnamed.NotificationBuilder;
import unnamed.ObservableValue;
import unnamed.Provider2;
import unnamed.SensorEndedReporter;
import unnamed.SensorNotificationType;
import unnamed.SensorSession;
import unnamed.SensorState;
import unnamed.TimeUtilsKt;
import unnamed.AppHelper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.AppSettingsManager;

public class SensorAlarmService
        extends JobIntentService {
    /**
     * The collaborators below are null until onHandleWork fills them from App.appComponent at the
     * start of each work item. scheduleExpiryAlarm and scheduleTerminationAlarm read alarmManager,
     * so they rely on that having happened.
     */
    public AlarmManager alarmManager;
    public AlarmSettings alarmSettings;
    public TimeOsFunctions timeOsFunctions;
    public Provider2<SensorSession> sensorSessionProvider;
    /**
     * The DELETE branch sets this to the type the user dismissed. Activation and warm-up set it to
     * NONE. The 1-day, 3-day, ready and expired tiers skip re-posting while it equals their own
     * type.
     */
    public ObservableValue<SensorNotificationType> lastNotificationType;
    public NotificationManager notificationManager;
    public AppSession appSession;
    public Provider2<Boolean> appReady;
    /**
     * Zero is the notification id for every tag, so tag plus id names one notification per tag. It
     * is also the default type index when a DELETE intent lacks its extra.
     */
    public static final int NO_FLAGS = 0;

    /**
     * onHandleWork runs on JobIntentService's background thread, so UI work and local broadcasts
     * are posted to the main looper. DELETE and SENSOR_ACTIVATED fall through to the time-based
     * evaluation, while the termination actions return early.
     */
    @Override
    public final void onHandleWork(final Intent intent) {
        // Set only in the ready branch, when readings exist within two minutes either side of the
        // warm-up end.
        boolean hasReadings = false;
        final SensorNotificationType none = SensorNotificationType.NONE;
        // While App.initialized is set, the whole work item is dropped without touching
        // notifications or alarms.
        if (App.initialized) {
            Logger2.warn("Skipping work, app restarting");
        } else {
            final AppComponent appComponent = App.appComponent;
            this.timeOsFunctions = appComponent.timeFunctionsProvider.get();
            this.notificationManager = appComponent.notificationManagerProvider.get();
            this.alarmManager = appComponent.alarmManagerProvider.get();
            this.alarmSettings = appComponent.alarmSettingsProvider.get();
            this.sensorSessionProvider = appComponent.sensorSessionProvider;
            this.lastNotificationType = appComponent.lastSensorNotificationType();
            this.appSession = appComponent.appSessionProvider.get();
            this.appReady = appComponent.appReadyProvider;
            // Any exception from here on, including from the notification and pending-intent
            // calls, is logged and reported. The work item then ends without a retry.
            try {
                Logger2.debug("Got intent %s", intent.getAction() + " [last = " + lastNotificationType.get() + "]");
                // Nothing happens until the app reports ready. A data migration marker also stops
                // the run, and so does the lack of an active sensor.
                if (appReady.get()) {
                    if (DataMigrationActivity.hasMigrationMarker(this)) {
                        return;
                    }
                    final Sensor<DateTime> sensor = sensorSessionProvider.get().getActiveSensor();
                    if (sensor == null) {
                        return;
                    }
                    final DateTime now = TimeUtilsKt.toDateTime(timeOsFunctions);
                    final DateTime expireTime = new DateTime(sensor.getExpireTime());
                    DateTime warmupEndTime = new DateTime(sensor.getWarmupEndTime());
                    final DateTime startTime = new DateTime(sensor.getSensorStartTime());
                    // An ended state counts as expired even before the expire time, so the expired
                    // branch below handles both cases.
                    final boolean expired = now.isAfter(expireTime) || SensorState.isEnded(sensor);
                    // True once warm-up has finished; it picks the countdown branch over the
                    // warm-up branch below.
                    final boolean after = now.isAfter(warmupEndTime);
                    final SensorState state = SensorState.fromSensor(sensor, timeOsFunctions);
                    Logger2.debug("Sensor expired = " + expired + ", ready = " + after + ", state [" + state.name() + "]");
                    // A dismissed notification's delete intent carries its type code. The code is
                    // mapped back through the enum index and stored, so the tiers that compare
                    // against lastNotificationType do not re-post it. Evaluation then continues
                    // below, which may post another tier or reschedule the alarm.
                    if ("android.intent.action.DELETE".equals(intent.getAction())) {
                        final SensorNotificationType sensorNotificationType = (SensorNotificationType)
                            EnumIndexLookup.INSTANCE.fromIndex(intent.getIntExtra("com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE", NO_FLAGS), SensorNotificationType.values());
                        Logger2.info("Notification dismissed for %s", sensorNotificationType.name());
                        lastNotificationType.set(sensorNotificationType);
                    } else if ("com.freestylelibre.app.br.action.SENSOR_ACTIVATED".equals(intent.getAction())) {
                        Logger2.info("New sensor activated, resetting notifications");
                        lastNotificationType.set(none);
                        notificationManager.cancel("SensorWarmup", NO_FLAGS);
                        notificationManager.cancel("SensorActive", NO_FLAGS);
                        notificationManager.cancel("SensorExpired", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                        notificationManager.cancel("SensorTerminated", NO_FLAGS);
                        resetNotificationState();
                        clearNotificationState();
                    } else if ("com.freestylelibre.app.br.action.SENSOR_TERMINATED_CLEARED".equals(intent.getAction())) {
                        // When the extra is true, the ready notification under SensorActive is
                        // left in place. Every other tag is cancelled, and no alarm is
                        // rescheduled.
                        Boolean ignoreNotification = intent.getBooleanExtra("Ignore_notification", false);
                        Logger2.info("Sensor terminated cleared, ignore notification " + ignoreNotification);
                        notificationManager.cancel("SensorWarmup", NO_FLAGS);
                        if (!ignoreNotification) {
                            notificationManager.cancel("SensorActive", NO_FLAGS);
                        }
                        notificationManager.cancel("SensorExpired", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                        notificationManager.cancel("SensorTerminated", NO_FLAGS);
                        return;
                    } else if ("com.freestylelibre.app.br.action.SENSOR_TERMINATED".equals(intent.getAction())) {
                        Logger2.info("Sensor terminated early, resetting notifications");
                        // Feature toggle 82 gates all termination handling. When it is off, the
                        // intent is only logged.
                        if (!App.featureToggles.isEnabled(82)) {
                            return;
                        }
                        notificationManager.cancel("SensorTerminated", NO_FLAGS);
                        // Any earlier terminated notification is cancelled, then posted anew, and
                        // then Home is sent into its terminated dialog.
                        notificationManager.notify("SensorTerminated", NO_FLAGS, createTerminatedNotification());
                        showTerminatedDialog();
                        final AlarmSettings alarmSettings = this.alarmSettings;
                        // getClass() throws NullPointerException if the settings field is null,
                        // and the catch below logs it. The check itself reads the static
                        // signalLossAlarm setting.
                        alarmSettings.getClass();
                        // With the signal loss alarm on, a termination alarm is set 5 minutes out.
                        // It carries the SENSOR_TERMINATION_ALARM action handled in the next
                        // branch.
                        if (AlarmSettings.signalLossAlarm.enabled) {
                            Logger2.debug("Signal loss alarm enabled so schedule redisplay");
                            scheduleTerminationAlarm();
                        }
                        return;
                    } else if ("com.freestylelibre.app.br.action.SENSOR_TERMINATION_ALARM".equals(intent.getAction())) {
                        // While termination is still pending acknowledgement, the terminated
                        // notification is re-posted. If the signal loss alarm is on, another
                        // 5-minute alarm is set, so reminders repeat every 5 minutes until pending
                        // ends. After that, the alarm is simply not renewed.
                        if (AppHelper.isTerminationPending(getApplicationContext())) {
                            final AlarmSettings alarmSettings2 = this.alarmSettings;
                            alarmSettings2.getClass();
                            if (AlarmSettings.signalLossAlarm.enabled) {
                                Logger2.debug("Signal loss alarm enabled so schedule redisplay");
                                scheduleTerminationAlarm();
                            }
                            Logger2.debug("Still waiting for user acknowledgement so reschedule");
                            notificationManager.cancel("SensorTerminated", NO_FLAGS);
                            notificationManager.notify("SensorTerminated", NO_FLAGS, createTerminatedNotification());
                        }
                        return;
                    }
                    // The sensor-ended report is made on every run that reaches here. The expired
                    // notification is posted whenever the stored type is not EXPIRED, that is,
                    // until the user dismisses it. SensorExpired itself is not cancelled here, so
                    // an existing one stays.
                    if (expired) {
                        SensorEndedReporter.Companion.reportSensorEnded(getBaseContext(), appSession, sensor);
                        notificationManager.cancel("SensorWarmup", NO_FLAGS);
                        notificationManager.cancel("SensorActive", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                        if (lastNotificationType.get() != SensorNotificationType.EXPIRED) {
                            Logger2.info("Posting expired notification for %s", expireTime);
                            // A sensor ended by state rather than by time reaches this branch
                            // through isEnded. It gets the cancellations and the report but no
                            // expired notification or dialog.
                            if (SensorState.isEnded(sensor)) {
                                return;
                            }
                            notificationManager.notify("SensorExpired", NO_FLAGS, createExpiredNotification());
                            notifyExpiredUi();
                        }
                        return;
                    }
                    // Besides clearing the countdown tags, the pending sensor alarm is cancelled,
                    // and none is scheduled in its place.
                    if (state == SensorState.ENDED) {
                        notificationManager.cancel("SensorWarmup", NO_FLAGS);
                        notificationManager.cancel("SensorActive", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                        notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                        alarmManager.cancel(createSensorAlarmPendingIntent(this));
                        return;
                    }
                    if (after) {
                        notificationManager.cancel("SensorWarmup", NO_FLAGS);
                        // Joda's between methods truncate toward zero, so each count is the whole
                        // units left. The notifications show count + 1, and the alarm is set at
                        // expireTime minus count, the moment the count drops by one.
                        final int days = Days.daysBetween(now, expireTime).getDays();
                        final int hours = Hours.hoursBetween(now, expireTime).getHours();
                        final int minutes = Minutes.minutesBetween(now, expireTime).getMinutes();
                        final long remaining = expireTime.getMillis() - now.getMillis();
                        // Example: 50 min 30 s left gives minutes = 50, the text 51 minutes, and
                        // an alarm 30 s from now at expireTime minus 50 min. This tier has no
                        // lastNotificationType check, so it is re-posted on every run.
                        if (remaining <= TimeUnit.MINUTES.toMillis(60L)) {
                            Logger2.info("Posting sensor ending notification expires in %d minutes for %s", minutes, expireTime);
                            notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                            notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                            // createExpires60MinNotification switches to the one-hour text when
                            // passed 60, that is, with 59 whole minutes left.
                            notificationManager.notify("SensorExpiring60Minutes", NO_FLAGS, createExpires60MinNotification(minutes + 1));
                            scheduleExpiryAlarm(expireTime.minusMinutes(minutes));
                            return;
                        }
                        // Example: 5 h 20 min left gives hours = 5, the text 6 hours, and the next
                        // alarm 20 minutes from now. With 23 h 59 min left the value becomes 24,
                        // which the builder shows as one day.
                        if (remaining <= TimeUnit.HOURS.toMillis(24L)) {
                            Logger2.info("Processing %s", SensorNotificationType.EXPIRES_1DAY);
                            if (lastNotificationType.get() != SensorNotificationType.EXPIRES_1DAY) {
                                Logger2.info("Posting sensor ending notification expires in %d hours for %s", days, warmupEndTime);
                                notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                                notificationManager.cancel("SensorExpiring3Day", NO_FLAGS);
                                notificationManager.notify("SensorExpiring1Day", NO_FLAGS, createExpires1DayNotification(hours + 1));
                            }
                            // The alarm is rescheduled even when the notification is skipped
                            // because this tier was dismissed.
                            scheduleExpiryAlarm(expireTime.minusHours(hours));
                            return;
                        }
                        // Example: 2 days 5 h left gives days = 2, the text 3 days, and an alarm 5
                        // hours from now at expireTime minus 2 days, when the count drops to 1.
                        if (remaining <= TimeUnit.DAYS.toMillis(3L)) {
                            Logger2.info("Processing %s", SensorNotificationType.EXPIRES_3DAYS);
                            if (lastNotificationType.get() != SensorNotificationType.EXPIRES_3DAYS) {
                                Logger2.info("Posting sensor ending notification expires in %d days for %s", days, warmupEndTime);
                                notificationManager.cancel("SensorExpiring60Minutes", NO_FLAGS);
                                notificationManager.cancel("SensorExpiring1Day", NO_FLAGS);
                                notificationManager.notify("SensorExpiring3Day", NO_FLAGS, createExpires3DaysNotification(days + 1));
                            }
                            scheduleExpiryAlarm(expireTime.minusDays(days));
                            return;
                        }
                        Logger2.info("No sensors nearing expiration");
                        // Ready handling applies only within 5 minutes after the warm-up end and
                        // only while READY has not been dismissed. Otherwise only the next daily
                        // alarm is set.
                        final int minutesSinceWarmup = Minutes.minutesBetween(warmupEndTime, now).getMinutes();
                        if (lastNotificationType.get() != SensorNotificationType.READY && minutesSinceWarmup < 5) {
                            Logger2.info("Posting ready notification expires in %d days for %s", days, warmupEndTime);
                            final Sensor<DateTime> currentSensor = this.sensorSessionProvider.get().getActiveSensor();
                            if (this.sensorSessionProvider.get().getReadings(currentSensor.getUser(), warmupEndTime.minusMinutes(2), warmupEndTime.plusMinutes(2), TimestampType.LOCAL).size() > 0) {
                                hasReadings = true;
                            }
                            Logger2.debug("Delay ready notification, in streaming [" + App.streamingActive + "], within 1 min of warmup [" + (minutesSinceWarmup < 1) + "], no data [" + !hasReadings + "]");
                            // While streaming, in the first minute after warm-up and with no
                            // readings in the ±2 minute window, the ready notification is deferred
                            // to one minute after the warm-up end. A run at or after that minute
                            // posts it whatever the readings.
                            if (App.streamingActive && minutesSinceWarmup < 1 && !hasReadings) {
                                Logger2.debug("Delay, check again at " + warmupEndTime.plusMinutes(1).toString());
                                scheduleExpiryAlarm(warmupEndTime.plusMinutes(1));
                                return;
                            }
                            Logger2.warn("Present the notification");
                            notificationManager.notify("SensorActive", NO_FLAGS, createReadyNotification());
                            // The Home refresh broadcast goes through the main looper. The next
                            // alarm is the daily boundary, computed as in the else branch.
                            new Handler(getBaseContext().getMainLooper()).post(new NotifyReadyUiTask(this));
                            scheduleExpiryAlarm(expireTime.minusDays(days));
                            return;
                        } else {
                            // Example: 10 days 3 h left gives days = 10 and an alarm 3 hours from
                            // now, so far from expiry the service runs about once a day.
                            scheduleExpiryAlarm(expireTime.minusDays(days));
                            return;
                        }
                    } else if (state != SensorState.ENDED) {
                        // Resetting the stored type here means a type dismissed before warm-up
                        // does not suppress later tiers.
                        lastNotificationType.set(none);
                        // Example: 42 min 10 s to the warm-up end gives 42, the notification says
                        // 43 minutes, and the alarm fires 10 s from now. From 60 whole minutes up,
                        // the value passed exceeds 60, so the clock time is shown instead.
                        final int warmupMinutes = Minutes.minutesBetween(now, warmupEndTime).getMinutes();
                        Logger2.info("Posting warming up notification ready in %d minutes for %s", warmupMinutes, startTime);
                        notificationManager.notify("SensorWarmup", NO_FLAGS, createWarmupNotification(warmupMinutes + 1, warmupEndTime.toDate()));
                        scheduleExpiryAlarm(warmupEndTime.minusMinutes(warmupMinutes));
                        return;
                    }
                } else {
                    return;
                }
            } catch (final Exception ex) {
                Logger2.error("Error processing intent " + ex.getMessage());
                CrashReporter.getInstance().recordException(ex);
            }
        }
    }

    /**
     * days arrives as whole days left plus one and serves both as the plural selector and as the
     * format argument.
     */
    public final Notification createExpires3DaysNotification(final int days) {
        final String quantityString = getResources().getQuantityString(R.plurals.sensorExpiresInDays, days, new Object[]{days});
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.EXPIRES_3DAYS);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentText(quantityString);
        sensorNotificationBuilder.applyDefaults();
        sensorNotificationBuilder.setFlag(16, true);
        return sensorNotificationBuilder.build();
    }

    /**
     * hours arrives as whole hours left plus one. The value 24 is shown as one day instead of 24
     * hours.
     */
    public final Notification createExpires1DayNotification(final int hours) {
        final String quantityString = getResources().getQuantityString(R.plurals.sensorExpiresInHours, hours, new Object[]{hours});
        final String text = (24 == hours) ? getResources().getQuantityString(R.plurals.sensorExpiresInDays, 1, new Object[]{1}) : quantityString;
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.EXPIRES_1DAY);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentText(text);
        sensorNotificationBuilder.applyDefaults();
        sensorNotificationBuilder.setFlag(16, true);
        return sensorNotificationBuilder.build();
    }

    /**
     * Same shape as the 1-day builder, but counted in minutes, with 60 shown as one hour.
     */
    public final Notification createExpires60MinNotification(final int minutes) {
        final String quantityString = getResources().getQuantityString(R.plurals.sensorExpiresInMins, minutes, new Object[]{minutes});
        final String text = (60 == minutes) ? getResources().getQuantityString(R.plurals.sensorExpiresInHours, 1, new Object[]{1}) : quantityString;
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.EXPIRES_1HOUR);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorEndingSoon));
        sensorNotificationBuilder.setContentText(text);
        sensorNotificationBuilder.setFlag(2, true);
        sensorNotificationBuilder.applyDefaults();
        return sensorNotificationBuilder.build();
    }

    /**
     * Built with the EXPIRED type, so dismissal records EXPIRED, and that stops the expired branch
     * from posting it again.
     */
    public final Notification createExpiredNotification() {
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.EXPIRED);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorExpired));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorExpired));
        sensorNotificationBuilder.setContentText(getString(R.string.sensorExpiredContent));
        sensorNotificationBuilder.applyDefaults();
        sensorNotificationBuilder.setFlag(16, true);
        return sensorNotificationBuilder.build();
    }

    /**
     * Dismissal records READY. From then on, the ready branch only schedules alarms for this
     * sensor.
     */
    public final Notification createReadyNotification() {
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.READY);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorReady));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorReady));
        sensorNotificationBuilder.setContentText(getString(R.string.sensorReadyContent));
        sensorNotificationBuilder.applyDefaults();
        sensorNotificationBuilder.setFlag(16, true);
        return sensorNotificationBuilder.build();
    }

    /**
     * Unlike the other builders, this one overrides the channel to the signal loss alarm channel
     * and sets priority and category directly. It does not call applyDefaults.
     */
    public final Notification createTerminatedNotification() {
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.TERMINATED);
        sensorNotificationBuilder.setTicker(getString(R.string.error_sensor_terminated_title));
        sensorNotificationBuilder.setContentTitle(getString(R.string.error_sensor_terminated_title));
        sensorNotificationBuilder.setContentText(getString(R.string.error_sensor_terminated_msg));
        sensorNotificationBuilder.priority = 4;
        sensorNotificationBuilder.category = "errorsChannelId";
        sensorNotificationBuilder.setFlag(8, true);
        sensorNotificationBuilder.setFlag(16, true);
        sensorNotificationBuilder.channelId = "signalLossAlarmChannelId";
        return sensorNotificationBuilder.build();
    }

    /**
     * minutes is whole minutes to the warm-up end plus one. Up to 60 it is shown as a countdown,
     * and above 60 as the formatted ready time from date.
     */
    public final Notification createWarmupNotification(final int minutes, final Date date) {
        String text;
        if (60 >= minutes) {
            text = getResources().getQuantityString(R.plurals.sensorReadyInMins, minutes, new Object[]{minutes});
        } else {
            text = getResources().getString(R.string.sensorReadyAt) + " " + CommonUtils.formatTimeWithAmPm(date, this);
        }
        final NotificationBuilder sensorNotificationBuilder = createSensorNotificationBuilder(this, SensorNotificationType.WARMUP);
        sensorNotificationBuilder.setTicker(getString(R.string.sensorActivated));
        sensorNotificationBuilder.setContentTitle(getString(R.string.sensorActivated));
        sensorNotificationBuilder.setContentText(text);
        sensorNotificationBuilder.setFlag(2, true);
        return sensorNotificationBuilder.build();
    }

    /**
     * Shared base for every sensor notification: a grey sensor icon, a content intent that opens
     * Home, and a delete intent. The delete intent returns the type code as a DELETE action, which
     * onHandleWork stores in lastNotificationType.
     */
    public static NotificationBuilder createSensorNotificationBuilder(final Context context, final SensorNotificationType sensorNotificationType) {
        final NotificationBuilder notificationBuilder = new NotificationBuilder(context, "sensorStatusChannelId");
        notificationBuilder.notification.icon = R.drawable.ic_stat_notify_sensor_grey;
        final Intent homeIntent = HomeActivity.getHomeIntent(context);
        homeIntent.putExtra("intent-build-identifier", "2.11.2");
        // The type code is the request code, so each sensor notification type has its own
        // PendingIntent. With FLAG_UPDATE_CURRENT, a build replaces only that type's extras.
        homeIntent.putExtra("com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE", sensorNotificationType.code);
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        notificationBuilder.contentIntent = PendingIntent.getActivity(context, sensorNotificationType.code, homeIntent, 201326592);
        notificationBuilder.setFlag(8, true);
        // The delete broadcast targets SensorStatusReceiver. Its request code is the type code, so
        // there is one delete intent per type, matching the content intent above.
        final Intent intent = new Intent(context, SensorStatusReceiver.class);
        intent.putExtra("com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE", sensorNotificationType.code);
        intent.setAction("android.intent.action.DELETE");
        intent.putExtra("intent-build-identifier", "2.11.2");
        final PendingIntent broadcast = PendingIntent.getBroadcast(context, sensorNotificationType.code, intent, 201326592);
        notificationBuilder.notification.deleteIntent = broadcast;
        return notificationBuilder;
    }

    /**
     * These four helpers post to the main looper, so settings writes and local broadcasts run on
     * the main thread, possibly after onHandleWork has returned.
     */
    public final void resetNotificationState() {
        new Handler(getBaseContext().getMainLooper()).post(new ResetNotificationStateTask(this));
    }

    public final void clearNotificationState() {
        new Handler(getBaseContext().getMainLooper()).post(new ClearNotificationStateTask(this));
    }

    public final void notifyExpiredUi() {
        new Handler(getBaseContext().getMainLooper()).post(new NotifyExpiredUiTask(this));
    }

    /**
     * Sets the Home flag for the terminated dialog, then starts Home in a new, cleared task.
     */
    public final void showTerminatedDialog() {
        final SensorAlarmService sensorAlarmService = this;
        new Handler(getBaseContext().getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                AppSettingsManager.Companion.setSensorTerminatedNotificationOnHome((Context) sensorAlarmService, true);
                Logger2.debug("Time for terminated dialog");
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                SensorAlarmService.this.startActivity(HomeActivity.getHomeIntent(SensorAlarmService.this.getBaseContext()).setFlags(268468224));
            }
        });
    }

    /**
     * Cancels and recreates the single sensor alarm, so at most one SENSOR_ALARM is pending. Each
     * scheduling branch replaces the previous time.
     */
    public final void scheduleExpiryAlarm(final DateTime dateTime) {
        alarmManager.cancel(createSensorAlarmPendingIntent(this));
        AlarmScheduler.scheduleExact(this, "scheduleAlarm", createSensorAlarmPendingIntent(this), dateTime.getMillis());
    }

    /**
     * The time comes from DateTime.now() rather than timeOsFunctions. Cancelling first keeps a
     * single termination alarm pending.
     */
    public final void scheduleTerminationAlarm() {
        alarmManager.cancel(createTerminationAlarmIntent(this));
        final DateTime alarmTime = DateTime.now().plusMinutes(5);
        Logger2.info("Scheduling termination alarm for %s", alarmTime);
        AlarmScheduler.scheduleExact(this, "scheduleTerminationAlarm", createTerminationAlarmIntent(this), alarmTime.getMillis());
    }

    /**
     * Explicit intent to this service. The flag tells the cleared branch whether to keep the ready
     * notification.
     */
    public static Intent createTerminatedClearedIntent(final Context context, final Boolean ignoreNotification) {
        final Intent intent = new Intent(context, (Class)SensorAlarmService.class).setAction("com.freestylelibre.app.br.action.SENSOR_TERMINATED_CLEARED");
        intent.putExtra("Ignore_notification", ignoreNotification);
        return intent;
    }

    /**
     * Shares request code 1001 with the termination alarm, but the actions differ. The two
     * PendingIntents are therefore distinct, and cancelling one leaves the other.
     */
    public static PendingIntent createSensorAlarmPendingIntent(final Context context) {
        final Intent intent = new Intent(context, (Class)SensorStatusReceiver.class);
        intent.setAction("com.freestylelibre.app.br.action.SENSOR_ALARM");
        intent.putExtra("intent-build-identifier", "2.11.2");
        return PendingIntent.getBroadcast(context, 1001, intent, 201326592);
    }

    /**
     * Same receiver and request code as the sensor alarm; only the action tells them apart.
     */
    public static PendingIntent createTerminationAlarmIntent(final Context context) {
        final Intent intent = new Intent(context, (Class)SensorStatusReceiver.class);
        intent.setAction("com.freestylelibre.app.br.action.SENSOR_TERMINATION_ALARM");
        intent.putExtra("intent-build-identifier", "2.11.2");
        return PendingIntent.getBroadcast(context, 1001, intent, 201326592);
    }

    /**
     * JobIntentService needs one fixed job id per service class, and 1001 is used for every
     * enqueue.
     */
    public static void startSensorAlarmService(final Context context, final Intent intent) {
        JobIntentService.enqueueWork(context, SensorAlarmService.class, 1001, intent);
    }
    /** Tells a showing Home screen that a sensor became ready, so it refreshes its sensor view. */
    static final class NotifyReadyUiTask implements Runnable {
        private final Context context;

        NotifyReadyUiTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // LocalBroadcastManager delivers only to receivers registered in this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_bottom_sheet"));
        }
    }

    /** Drops the terminated state of the previous sensor: Home closes its terminated dialog. */
    static final class ResetNotificationStateTask implements Runnable {
        private final Context context;

        ResetNotificationStateTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The stored flag is cleared before the broadcast, so a receiver that reads the
            // setting sees the cleared value.
            AppSettingsManager.Companion.setSensorTerminatedNotificationOnHome(context, false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_sensor_terminated_modal"));
        }
    }

    /** Drops the ended state of the previous sensor: Home closes its sensor-ended dialog. */
    static final class ClearNotificationStateTask implements Runnable {
        private final Context context;

        ClearNotificationStateTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            AppSettingsManager.Companion.setSensorEndedNotificationOnHome(context, false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_sensor_ended_modal"));
        }
    }

    /** Marks the ended sensor for Home and asks a showing Home screen to show its dialog. */
    static final class NotifyExpiredUiTask implements Runnable {
        private final Context context;

        NotifyExpiredUiTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The flag stays stored after the broadcast has been delivered, so the ended state
            // outlives it.
            AppSettingsManager.Companion.setSensorEndedNotificationOnHome(context, true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_sensor_ended_modal"));
        }
    }
}
