/*
 * Keeps per-type alarm times in its own fields and writes the seen, cleared and user-cleared flags
 * into the static AlarmSettings.currentState, so every recorder writes the same state object. Only
 * updateAlarm notifies the settings' listeners; recordAlarm and its aliases change state without
 * notifying. Callers set lastAlarmType, and reset clears it.
 */
package unnamed;

import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AlarmsStateEntity;

/**
 * Records what the user did with each alarm of the current episodes: when it was seen (recordAlarm),
 * whether it was cleared and by whom (updateAlarm), and which presented alarm is still unhandled.
 */
public final class AlarmEventRecorder {
    public final AlarmSettings settings;
    public AlarmType lastAlarmType;
    public long lowAlarmTime;
    public long highAlarmTime;
    public long fixLowAlarmTime;
    public long signalLossAlarmTime;
    public long lastAlarmTime;

    public AlarmEventRecorder(AlarmSettings settings) {
        this.settings = settings;
    }

    /** A new episode of this type: it has not been seen yet. */
    public void startEpisode(AlarmType type) {
        recordAlarm(type, 0L);
    }

    /** The presented alarm is handled: nothing is waiting to be recorded on the next screen visit. */
    public void reset() {
        lastAlarmType = null;
    }

    public void updateAlarm(AlarmType type, long timestamp, boolean userCleared) {
        AlarmsStateEntity s = AlarmSettings.currentState;
        switch (type) {
            // Each case marks the alarm cleared and records whether the user cleared it. Example:
            // updateAlarm(HIGH_GLUCOSE, t, false) sets isHighAlarmCleared to true and
            // isHighAlarmUserCleared to false.
            case FIX_LOW_GLUCOSE: s.isFixLowAlarmCleared = true; s.isFixLowAlarmUserCleared = userCleared; break;
            case LOW_GLUCOSE: s.isLowAlarmCleared = true; s.isLowAlarmUserCleared = userCleared; break;
            case HIGH_GLUCOSE: s.isHighAlarmCleared = true; s.isHighAlarmUserCleared = userCleared; break;
            case SIGNAL_LOSS: s.isSignalLossAlarmCleared = true; s.isSignalLossAlarmUserCleared = userCleared; break;
            // Types outside these four return here, leaving timestampUTC and the listeners
            // untouched.
            default: return;
        }
        // There is one shared timestamp, so it holds the time of the latest update across all
        // alarm types.
        s.timestampUTC = timestamp;
        settings.notifyListeners();
    }

    /** The user saw this alarm at {@code timestamp} (0 = not yet). */
    public void recordAlarm(AlarmType type, long timestamp) {
        AlarmsStateEntity s = AlarmSettings.currentState;
        // Zero is the not-seen marker. Example: recordAlarm(LOW_GLUCOSE, 0) sets lowAlarmTime to 0
        // and isLowAlarmDismissed to false; any nonzero time sets it to true.
        boolean seen = timestamp != 0L;
        switch (type) {
            case FIX_LOW_GLUCOSE: fixLowAlarmTime = timestamp; s.isFixLowAlarmDismissed = seen; break;
            case LOW_GLUCOSE: lowAlarmTime = timestamp; s.isLowAlarmDismissed = seen; break;
            case HIGH_GLUCOSE: highAlarmTime = timestamp; s.isHighAlarmDismissed = seen; break;
            // The state has no dismissed flag for signal loss, so only its time is kept.
            case SIGNAL_LOSS: signalLossAlarmTime = timestamp; break;
            default: break;
        }
    }

    public void record(AlarmType type, long timestamp) {
        recordAlarm(type, timestamp);
    }

    public void setLastAlarmTime(long timestamp) {
        lastAlarmTime = timestamp;
    }

    /** The key the home screen uses for the unhandled alarm, or null. */
    public String lastAlarmKey() {
        if (lastAlarmType == null) {
            return null;
        }
        switch (lastAlarmType) {
            case FIX_LOW_GLUCOSE: return "fix_low";
            case LOW_GLUCOSE: return "low";
            case HIGH_GLUCOSE: return "high";
            case SIGNAL_LOSS: return "signal_loss";
            default: return null;
        }
    }
}
