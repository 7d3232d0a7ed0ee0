/*
 * Runs the pen dose sync after a scan. It closes any open sync bottom sheet, fetches the pen's
 * doses and dismisses the progress dialog. It then clears the app-wide pending and notified flags
 * and, if the scan was not skipped and the app is in the foreground, shows a new bottom sheet with
 * the result. Last, it asks the pen list fragment, if that is the nav host's first child, to
 * refresh. PenDoseSyncJob wraps the same function as a suspend lambda over a CoroutineScope and
 * ignores the scope it receives.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment

private const val SHEET_TAG = "tag_fragment_ip_bottomSheet_dialog_fragment"
suspend fun penDoseSyncJob(
    fragmentManager: FragmentManager,
    activity: Activity,
    results: PenScanResults,
    progressDialog: AlertDialog?
) {
    val penSyncFragment = fragmentManager
        .findFragmentByTag(SHEET_TAG)
    // App.sensorFlag records whether a sheet was showing when this sync began. It is set before
    // that sheet is dismissed.
    if(penSyncFragment != null && penSyncFragment.isAdded){
        App.sensorFlag = true
        (penSyncFragment as? androidx.fragment.app.DialogFragment)?.dismiss()
    } else {
        App.sensorFlag = false
    }
    Logger2.debug("Start pen dose sync")
    val penData = IPBottomSheetDialogFragment.PenSyncResult.fetchPenDoses(activity, results)
    Logger2.debug("Finish pen dose sync")
    progressDialog?.dismiss()
    // These flags are cleared only after fetchPenDoses returns, so they stay set for the whole
    // fetch.
    App.isPendingDoseSync = false
    App.notifiedFlag = false
    if (!IPBottomSheetDialogFragment.isScanSkipped) {
        if (App.isForeground) {
            // Showing the sheet under SHEET_TAG lets the next sync find and dismiss it through the
            // lookup at the top.
            IPBottomSheetDialogFragment(penData).show(fragmentManager, SHEET_TAG)
            IPBottomSheetDialogFragment.isScanRestored = true
        }
    }

    (fragmentManager
        .findFragmentById(R.id.nav_host_fragment_insulin_pen_list) as? NavHostFragment)
        ?.childFragmentManager
        ?.fragments
        ?.firstOrNull()?.let {
            (it as? InsulinPenListFragment)?.updateList()
        }
}

/** The dose sync as a coroutine block, as BaseActivity.startDoseSync launches it. */
class PenDoseSyncJob(
    private val fragmentManager: FragmentManager,
    private val activity: Activity,
    private val results: PenScanResults,
    private val progressDialog: AlertDialog?,
    continuation: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        penDoseSyncJob(fragmentManager, activity, results, progressDialog)
}
