/*
 * Loads the active timers and alarms on the IO dispatcher and hands both lists to the activity on
 * the scope's own dispatcher.
 */
package unnamed

import com.torvodor.app.ui.reminders.ReminderListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.sql.SQLException

/** Loads the timers and alarm reminders off the main thread and shows them in the list. */
class ReminderSubscriber(private val activity: ReminderListActivity) {
    fun launch(scope: CoroutineScope): Job = scope.launch {
        try {
            val store = activity.alarmStore
            val (timers, alarms) = withContext(Dispatchers.IO) { store.getActiveTimers() to store.getActiveAlarms() }
            activity.showReminders(timers, alarms)
        } catch (e: SQLException) {
            // A database failure is only logged and the list stays as it was; other exceptions
            // reach the scope.
            Logger2.e(e)
        }
    }
}
