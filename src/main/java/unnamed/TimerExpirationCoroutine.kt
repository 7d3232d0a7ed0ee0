/*
 * Restarts the automatic reminder timer: if one is stored, its expiration notification is
 * cancelled, it is restarted from now with no expiry and passed to SaveTimerAction; if none
 * exists, the service reschedules expired reminders. When requested, the low and high glucose
 * timers are reset before that final step. Database errors are logged and not rethrown.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import com.torvodor.app.database.TimerEntity
import java.sql.SQLException
import kotlinx.coroutines.CoroutineScope

class TimerExpirationCoroutine(
    private val reminderService: ReminderService,
    private val resetGlucoseTimers: Boolean,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val action: String

    // Stays null when the DAO is missing, no automatic timer exists or the query throws.
    var timer: TimerEntity? = null
    try {
        timer = reminderService.reminderDao?.getTimerByType(TimerType.AUTOMATIC)
    } catch (e: SQLException) {
        Logger2.error(e)
    }

    if (timer != null) {
        val n: NotificationManager? = reminderService.notificationManager
        n?.cancel("TimerExpiration", timer.id)

        timer.startDateTime = reminderService.timeOsFunctions.toDateTime()
        timer.expireDateTime = null
        action = "com.freestylelibre.app.br.action.REMINDER_SET_TIMER"
    } else {
        action = "com.freestylelibre.app.br.action.REMINDER_START_AUTO_TIMER"
    }

    if (resetGlucoseTimers) {
        try {
            // A missing DAO skips both resets, and an error in the first skips the second.
            reminderService.reminderDao?.run {
                resetTimer(getTimerByType(TimerType.LOW_GLUCOSE))
                resetTimer(getTimerByType(TimerType.HIGH_GLUCOSE))
            }
        } catch (e: SQLException) {
            Logger2.error(e)
        }
    }

    if (action == "com.freestylelibre.app.br.action.REMINDER_START_AUTO_TIMER") {
        reminderService.rescheduleExpiredReminders(context)
    } else if (action == "com.freestylelibre.app.br.action.REMINDER_SET_TIMER") {
        // Saved in this coroutine: the scan screen that owns the service may end its scope first.
        SaveTimerAction(reminderService,timer, context).invoke(scope)
    }
}
}
