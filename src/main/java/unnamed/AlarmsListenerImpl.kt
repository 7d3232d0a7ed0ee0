/*
 * Forwards alarm state changes, which may arrive off the main thread, to the streaming fragment's
 * redraw.
 */
package unnamed

import com.torvodor.app.core.alarms.AlarmSettings

/** Redraws the streaming banner, on the main thread, when the alarm state changes. */
class AlarmsListenerImpl(private val fragment: StreamingInformationFragment) : AlarmSettings.Listener {
    override fun onAlarmStateChanged() {
        // Nothing happens when the fragment has no activity; isAdded is checked again on the UI
        // thread because the fragment may detach before the posted block runs.
        fragment.activity?.runOnUiThread {
            if (fragment.isAdded) {
                fragment.refreshUI()
            }
        }
    }
}
