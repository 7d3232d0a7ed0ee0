/*
 * Saves the insulin choice through one of two calls picked by updatingPenSelection; on success it
 * stores the default type and brand, schedules an upload, dismisses the dialog and leaves the
 * screen, and on failure it shows an error dialog kept in confirmDialog.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import android.content.DialogInterface
import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment

suspend fun IPSettingsInsulinFragment.saveInsulin(
  doneButton: View,
  dialog: DialogInterface
) {
  val success = if (!updatingPenSelection) {
    saveSelectedInsulin()
  } else {
    val isDefaultSelected = true
    saveDefaultInsulin(selectedType?.name,
                       selectedBrand?.text,
                       isDefaultSelected)
  }

  if (success) {
    AppSettingsManager.saveDefaultInsulinType(requireContext(), selectedType)
    AppSettingsManager.saveDefaultInsulinBrand(requireContext(), selectedBrand)

    DataUploadJob.scheduleUpload(doneButton.context)
    dialog.dismiss()
    // The same flag that picked the save call picks the exit: finishing the activity with the scan
    // results, or navigating up.
    if (updatingPenSelection) {
      (requireActivity() as InsulinPenListActivity?)?.finishWithScanResults(scanResults)
    } else {
      NavHostFragment.findNavController(this).navigateUp()
    }
  } else {
    confirmDialog = AlertDialogs.createOkDialog(
        requireActivity(),
        "Error storing new insulin",
        "Please try again or with a different pen",
        R.drawable.ic_modal_caution,
        { d, _ -> d.dismiss() })
        .show()
  }
}
