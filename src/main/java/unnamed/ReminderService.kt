/*
 * Turns stored timers and alarms into notifications and keeps the next alarm scheduled. Its DAO,
 * notification manager, clock, scope and alarm manager are nullable fields filled by the app
 * component in init, and a call on a null one is skipped. defaultCase runs on the IO dispatcher in
 * this order: it notifies expired timers, realigns active alarms whose expiry no longer matches
 * their time of day, notifies and advances expired alarms, and then reschedules. onDestroy cancels
 * and drops the scope.
 */
package unnamed

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.database.AlarmEntity
import com.torvodor.app.database.TimerEntity
import com.torvodor.app.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.MutableDateTime
import androidx.core.app.NotificationCompat
import java.sql.SQLException

private typealias ReminderBlock = suspend CoroutineScope.() -> Unit

class ReminderService {

	init {
		Logger2.d("calling ReminderService::init; ref=$this")
		App.appComponent.inject(this)
	}

	@JvmField
	var reminderDao: AppSession? = null

	@JvmField
	var notificationManager: NotificationManager? = null

	@JvmField
	var timeOsFunctions: TimeOsFunctions? = null

	@JvmField
	var scope: CoroutineScope? = null

	@JvmField
	var alarmManager: AlarmManager? = null

	/** Runs a reminder task in this service's scope (the name the dispatchers use). */
	fun launch(task: ReminderTask) = launchInScope(task)

	fun launchInScope(block: ReminderBlock) {
		// With no scope, the block is silently dropped. Otherwise it runs on Dispatchers.IO,
		// keeping the DAO calls off the caller's thread.
		scope?.let { it.launch { withContext(Dispatchers.IO, block) } }
	}

	fun showReminderNotification(
		context: Context, @StringRes titleResId: Int, @DrawableRes iconResId: Int,
		reminder: Reminder, tag: String
	) {
		// Only timers and alarms carry a label and an id. Any other Reminder shows the blank
		// string under id 0.
		val (label, id) = when (reminder) {
			is TimerEntity -> reminder.label to reminder.id
			is AlarmEntity -> reminder.label to reminder.id
			else -> context.getString(R.string.blank) to 0
		}

		val nb = NotificationCompat.Builder(context, "scheduledRemindersChannelId")
		nb.setDefaults(NotificationCompat.DEFAULT_ALL)
		nb.setTicker(context.getString(titleResId))
		nb.setSmallIcon(iconResId)
		nb.setContentTitle(context.getString(titleResId))
		nb.setContentText(label)

		// Tapping the notification opens the home screen with the reminder attached as an extra.
		// FLAG_IMMUTABLE stops the sent intent from being altered.
		HomeActivity.getHomeIntent(context)
			.apply {
				putExtra("com.freestylelibre.app.br.extras.REMINDER", reminder)
				nb.setContentIntent(
					PendingIntent.getActivity(
						context, 0, this,
						PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
					))
			}
		nb.setAutoCancel(true)
		nb.priority = NotificationCompat.PRIORITY_HIGH
		nb.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
		// A notification is identified by tag and id together, so a timer and an alarm with the
		// same id don't replace each other.
		notificationManager?.notify(tag, id, nb.build())
	}

	fun defaultCase(context: Context) {

		launchInScope {
			try {
				// Only enabled timers fire. An automatic timer is kept but stopped, with both
				// times cleared as resetTimer does. Any other timer is deleted.
				reminderDao?.getExpiredTimers()
					?.forEach {
						if (it.enabled) {
							showReminderNotification(
								context,
								R.string.timerExpired,
								R.drawable.ic_timer_notif,
								it,
								"TimerExpiration"
							)

							if (it.type == TimerType.AUTOMATIC) {
								it.startDateTime = null
								it.expireDateTime = null
								reminderDao?.updateTimer(it)
							} else {
								reminderDao?.deleteTimer(it)
							}
						}
					}
			} catch (e: SQLException) {
				// Each stage catches its own SQLException, so a failure in one stage still lets
				// the later stages run.
				Logger2.e(e)
			}

			try {
				reminderDao?.getActiveAlarms()
					?.forEach { reminder ->
						if (reminder.enabled) {
							// Drift check, done only for enabled alarms that have an expiry.
							// Example: an alarm at 08:00 stored under UTC+1 reads 09:00 after a
							// switch to UTC+2, so it is recomputed if it repeats or if 08:00 is
							// still ahead today; otherwise it is disabled.
							reminder.expireDateTime
								?.let { currentDateTime ->
									val now = timeOsFunctions.toDateTime()
									if (currentDateTime.withZone(now?.zone).toLocalTime() != reminder.alarmTime) {
										if (reminder.isRepeating || reminder.alarmTime.isAfter(now?.toLocalTime())) {
											val updatedDateTime = computeNextAlarmTime(reminder)
											Logger2.d(
												"Updating reminder from %s to %s",
												currentDateTime,
												updatedDateTime
											)
											reminder.expireDateTime = updatedDateTime
										} else {
											Logger2.d("Clearing reminder that expired during TZ change")
											reminder.enabled = false
											reminder.expireDateTime = null
										}
										reminderDao?.updateAlarm(reminder)
									}
								}
						}
					}

				reminderDao?.getExpiredAlarms()?.forEach {
					if (it.enabled) {
						showReminderNotification(
							context,
							R.string.reminder,
							R.drawable.ic_stat_notify_reminder_white,
							it,
							"AlarmExpiration"
						)

						// A repeating alarm moves to its next enabled weekday. A one-shot alarm is
						// disabled and its expiry cleared.
						if (it.isRepeating) {
							it.expireDateTime = computeNextAlarmTime(it)
						} else {
							it.enabled = false
							it.expireDateTime = null
						}

						reminderDao?.updateAlarm(it)
					}
				}
			} catch (e: SQLException) {
				Logger2.e(e)
			}

			try {
				// Rescheduling runs last, so the alarm manager sees the timers and alarms as they
				// were just updated.
				reschedule(context)
			} catch (e: SQLException) {
				Logger2.e(e)
			}
		}
	}

	/**
	 * Takes today's alarm time in the current zone; a null zone means Joda's default zone. A
	 * repeating alarm then steps one day at a time, for up to a week, to the first enabled weekday
	 * later than now. Example: Monday and Thursday at 07:00, now Monday 09:00, gives Thursday
	 * 07:00. If no day matches, the result is the day after endDt.
	 */
	fun computeNextAlarmTime(alarm: AlarmEntity): DateTime {
		val timeZone = timeOsFunctions?.let { DateTimeZone.forTimeZone(it.currentTimeZone) }
		val alarmDt = alarm.alarmTime.toDateTimeToday(timeZone)
		val currentTime = timeOsFunctions.toDateTime()
		val nextAlarmDt = MutableDateTime(alarmDt).apply {
			hourOfDay = alarmDt.hourOfDay
			minuteOfHour = alarmDt.minuteOfHour
		}

		if (alarm.isRepeating) {
			val endDt = alarmDt.plusWeeks(1)
			while (nextAlarmDt.isBefore(endDt) || nextAlarmDt.isEqual(endDt)) {
				when (nextAlarmDt.dayOfWeek) {
					DateTimeConstants.MONDAY -> if (alarm.repeatMonday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.TUESDAY -> if (alarm.repeatTuesday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.WEDNESDAY -> if (alarm.repeatWednesday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.THURSDAY -> if (alarm.repeatThursday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.FRIDAY -> if (alarm.repeatFriday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.SATURDAY -> if (alarm.repeatSaturday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
					DateTimeConstants.SUNDAY -> if (alarm.repeatSunday) {
						if (nextAlarmDt.isAfter(currentTime)) break
					}
				}
				nextAlarmDt.addDays(1)
			}
		} else {
			// A one-shot alarm whose time has passed today moves to tomorrow; one exactly at now
			// stays today.
			nextAlarmDt.addDays(if (nextAlarmDt.isBefore(currentTime)) 1 else 0)
		}

		return nextAlarmDt.toDateTime()
	}

	/** Notifies what expired while nothing was scheduled (e.g. before the app started) and sets the next alarm. */
	fun rescheduleExpiredReminders(context: Context) = defaultCase(context)

	/** Stores the reminders after a change and sets the next exact alarm. */
	fun reschedule(context: Context) {
		// The scheduler receives the active timers and alarms as read now. With no DAO, nothing is
		// scheduled.
		reminderDao?.run { ReminderScheduler(getActiveTimers(), getActiveAlarms()).scheduleReminder(context, alarmManager) }
	}

	fun onDestroy() {
		Logger2.d("calling ReminderService::destroy; ref=$this")
		// Cancels any running defaultCase work. With scope set to null, later launchInScope calls
		// do nothing.
		scope?.apply { cancel("calling ReminderService::destroy; ref=${this@ReminderService}") }
		scope = null
	}

}

/** Stops a timer: it keeps its settings but no longer runs. */
fun AppSession.resetTimer(timer: TimerEntity?) {
	// A null timer is ignored; otherwise both times are cleared and the timer is saved.
	if (timer != null) {
		timer.startDateTime = null
		timer.expireDateTime = null
		updateTimer(timer)
	}
}
