/*
 * Finds the earliest expiry among the enabled timers and all the alarms, then arms one exact alarm
 * for it. The alarm fires a broadcast PendingIntent to the reminder status receiver. The
 * constructor copies both lists, so later changes to the caller's lists do not affect the choice.
 * Each scheduleReminder call first cancels the alarm for the same intent, so at most one reminder
 * is pending.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.receivers.ReminderStatusReceiver;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class ReminderScheduler {
    public final ArrayList<TimerEntity> timers;
    public final ArrayList<AlarmEntity> alarms;

    public ReminderScheduler(final List<TimerEntity> timers, final List<AlarmEntity> alarms) {
        this.timers = new ArrayList<>(timers);
        this.alarms = new ArrayList<>(alarms);
    }

    /**
     * Returns null when nothing qualifies, and entries with no expiry are skipped. Timers are
     * scanned first, and a later entry wins only if it is strictly earlier, so on a tie the
     * earlier-scanned entry stays.
     */
    public final DateTimeEntityBase nextExpiring() {
        DateTime at = null;
        DateTimeEntityBase dateTimeEntityBase = null;

        for(TimerEntity timer: timers) {
            // Disabled timers are ignored; alarms have no such check.
            if(timer.enabled) {
                final DateTime expire = timer.expireDateTime;
                if(expire != null && ((at == null) || expire.isBefore(at)))
                {
                    at = timer.expireDateTime;
                    dateTimeEntityBase = timer;
                }
            }
        }

        for(AlarmEntity alarm: alarms) {
            final DateTime expire = alarm.expireDateTime;
            if(expire != null && ((at == null) || expire.isBefore(at)))
            {
                at = alarm.expireDateTime;
                dateTimeEntityBase = alarm;
            }
        }

        return dateTimeEntityBase;
    }

    public final void scheduleReminder(final Context context, final AlarmManager alarmManager) {
        final DateTimeEntityBase expiring = this.nextExpiring();
        DateTime millisAt = (expiring != null) ? expiring.expireDateTime : null;

        Intent intent = new Intent(context, ReminderStatusReceiver.class);
        intent.setAction("com.freestylelibre.app.br.action.REMINDER_EXPIRED");
        intent.putExtra("intent-build-identifier", "2.11.2");
        // Request code 0 together with the same action and component gives a matching
        // PendingIntent on every call, which is what lets cancel remove the earlier alarm;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        final PendingIntent reminderIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The cancel runs even when nothing expires, so an empty schedule clears any pending
        // reminder.
        alarmManager.cancel(reminderIntent);
        if(millisAt != null)
        {
            final long millis = millisAt.getMillis();
            AlarmScheduler.scheduleExact(context, "scheduleNextReminder", reminderIntent, millis);
        }
    }
}
