/*
 * Preference listener that asks its ReminderFragment to refresh on every change, whatever the key.
 * Neither the preferences nor the key argument is read.
 */
package unnamed;

import android.content.SharedPreferences;

/** Redraws a glucose chart when any app preference (units, targets, alarms) changes. */
public final class ChartPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ReminderFragment fragment;

    public ChartPreferenceListener(ReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        fragment.requestRefresh();
    }
}
