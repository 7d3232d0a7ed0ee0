/*
 * A mutable holder of four flags; hasEnabledAlarm counts only the low and high glucose alarms, not
 * enabled or otherAlarmEnabled.
 */
package unnamed;

/** Whether alarms exist in this build and which of them the user turned on. */
public final class AlarmState {
    public boolean enabled;
    public boolean lowEnabled;
    public boolean highEnabled;
    public boolean otherAlarmEnabled;

    public boolean hasEnabledAlarm() {
        return lowEnabled || highEnabled;
    }
}
