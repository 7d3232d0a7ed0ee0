/*
 * Reacts only to the listed keys and only while the fragment is added, so a change that arrives
 * after removal doesn't redraw a detached view; a null key never matches.
 */
package unnamed

import android.content.SharedPreferences

/** Redraws the streaming banner when a stored value it shows changes (a new read result, the unit, the target range). */
class PreferenceListenerImpl(private val fragment: StreamingInformationFragment) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (key in KEYS && fragment.isAdded) {
            fragment.refreshUI()
        }
    }

    companion object {
        val KEYS = setOf("last_sas_exception", "KEY_GLUCOSE_UNITS_V2", "glucose_target_range")
    }
}
