/*
 * Sets up the insulin pen scan screen from the pen held in the shared view model: window title,
 * toolbar, scan title and status text. Nothing happens when no pen is selected.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.scan.IPScanFragment

internal fun
initViewsCoroutine(fragment: IPScanFragment) {
    val penInfo: PenInfo? = fragment.sharedViewModel.penInfo
    if (penInfo != null) {
        val activity = fragment.activity
        if (activity != null) {
            activity.setTitle(penInfo.name)
        }
        val actionBarController = fragment.actionBarController
        if (actionBarController != null) {
            actionBarController.configureToolbar(fragment)
        }
        val titleString: Int
        val penName: String? = penInfo.name
        // Only an exact, case-sensitive match on one of the two literal pen names picks a scan
        // title. Any other name, or null, gives 0, and 0 is still passed to setScanTitle.
        titleString = if ((penName == "NovoPen® 6")) {
            R.string.novo_insulin_pen_novopen_6
        } else {
            if ((penName == "NovoPen Echo® Plus")) {
                R.string.novo_insulin_pen_novopen_echo_plus
            } else {
                0
            }
        }
        val scanTitleController = fragment.actionBarController
        if (scanTitleController != null) {
            scanTitleController.setScanTitle(titleString, fragment)
        }
        fragment.viewModel.statusText.set(penInfo.name)
    }
}
