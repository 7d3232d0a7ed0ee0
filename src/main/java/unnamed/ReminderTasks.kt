/*
 * Reminder changes as suspend blocks. The base invoke lets a subclass write one change through the
 * service's data access object, then has the service reschedule. The subclasses differ only in how
 * they set the expiry and in whether they save, update or delete.
 */
package unnamed

import android.content.Context
import com.torvodor.app.database.AlarmEntity
import com.torvodor.app.database.TimerEntity
import kotlinx.coroutines.CoroutineScope
import java.sql.SQLException

/**
 * Blocks the reminder screens hand to [ReminderService.launchInScope]: each stores a change and
 * then sets the next exact alarm.
 */
abstract class ReminderTask(val service: ReminderService, val context: Context) : suspend (CoroutineScope) -> Unit {
    abstract fun store(dao: AppSession)

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null DAO skips the write, but reschedule still runs; a SQLException from store
            // skips reschedule and is only logged.
            service.reminderDao?.let { store(it) }
            service.reschedule(context)
        } catch (e: SQLException) {
            Logger2.e(e)
        }
    }
}

/** Saves a timer; a started timer expires its duration after the start. */
class SaveTimerAction(service: ReminderService, val timer: TimerEntity?, context: Context) : ReminderTask(service, context) {
    /** The form Java callers use, with a trailing unused argument. */
    constructor(service: ReminderService, timer: TimerEntity?, context: Context, @Suppress("UNUSED_PARAMETER") unused: Any?) : this(service, timer, context)

    override fun store(dao: AppSession) {
        // A null timer saves nothing, yet the base class still reschedules.
        val t = timer ?: return
        if (t.expireDateTime == null) {
            // The expiry is computed only when it is unset and a start exists, so a start of 10:00
            // with 15 minutes expires at 10:15.
            t.expireDateTime = t.startDateTime?.plus(t.duration)
        }
        dao.saveTimer(t)
    }
}

/** Saves an alarm reminder with its next expiry computed from its time and repeat days. */
class SaveReminderTask(val alarm: AlarmEntity, service: ReminderService, context: Context) : ReminderTask(service, context) {
    override fun store(dao: AppSession) {
        // A disabled alarm is saved with no expiry.
        alarm.expireDateTime = if (alarm.enabled) service.computeNextAlarmTime(alarm) else null
        dao.saveAlarm(alarm)
    }
}

/** Stores an alarm reminder switched on or off in the list. */
class UpdateAlarmTask(val alarm: AlarmEntity, service: ReminderService, context: Context) : ReminderTask(service, context) {
    override fun store(dao: AppSession) {
        alarm.expireDateTime = if (alarm.enabled) service.computeNextAlarmTime(alarm) else null
        // Same expiry rule as SaveReminderTask, but written through updateAlarm.
        dao.updateAlarm(alarm)
    }
}

/** Deletes a timer or alarm reminder swiped away in the list. */
class DeleteReminderTask(val reminder: Any?, service: ReminderService, context: Context) : ReminderTask(service, context) {
    override fun store(dao: AppSession) {
        // Any other type, or null, deletes nothing.
        when (reminder) {
            is TimerEntity -> dao.deleteTimer(reminder)
            is AlarmEntity -> dao.deleteAlarm(reminder)
        }
    }
}
