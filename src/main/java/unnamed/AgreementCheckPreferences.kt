/*
 * Wraps the given SharedPreferences as one LongPreference under "agreements_last_check_time",
 * which AgreementChecker sets after a refresh and clears on reset.
 */
package unnamed

import android.content.SharedPreferences

/** What the agreement check keeps across starts: the time of the last check for new documents. */
class AgreementCheckPreferences(preferences: SharedPreferences) {
    @JvmField
    val lastCheckTime = LongPreference(preferences, "agreements_last_check_time")
}
