/*
 * Builds the check-blood-glucose info dialog for the streaming screen, stores it on the fragment
 * and marks a refresh as pending. Pressing the dialog button clears the stored dialog.
 */
package unnamed

import android.content.DialogInterface
import com.freestylelibre.app.br.R

internal fun showNonActionableIconDialog(fragment: StreamingInformationFragment) {
    fragment.dialog = AlertDialogs.createInfoDialog(
        fragment.activity,
        R.string.checkBloodGlucoseTitle, R.string.checkBloodGlucoseMessage,
        { _: DialogInterface, _: Int ->
            fragment.dialog = null
        }).build()
    fragment.refreshPending = true
}
