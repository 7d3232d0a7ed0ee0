/*
 * Saves the chosen insulin type and brand for the fragment's pen serial off the main thread. The
 * defaults are stored and an upload is scheduled only when that save reports success. The info
 * dialog is built in every case, and the save result is passed to InsulinSaveDialogAction.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment

suspend fun insulinBrandSetupCoroutine(fragment: IPInsulinBrandSelectionFragment, finalCheckText: Int, activity: InsulinPenListActivity) {
    val serial = fragment.serialNumber
    val send = withContext(Dispatchers.IO) {
        // A missing cache repository or a false result both make send false through the == true
        // comparison.
        App.cacheRepository?.saveInsulin(serial, fragment.insulinType?.name, fragment.insulinBrand?.text) == true
    }

    if (send) {
        AppSettingsManager.saveDefaultInsulinType(fragment.requireContext(), fragment.insulinType)
        AppSettingsManager.saveDefaultInsulinBrand(fragment.requireContext(), fragment.insulinBrand)
        DataUploadJob.scheduleUpload(fragment.buttonBlue.context)
    }
    fragment.alertDialog = AlertDialogs.createInfoDialog(fragment.requireActivity(),
            R.string.novo_insulinPenSettings_dialogSetInsulin_title,
            finalCheckText,
            InsulinSaveDialogAction(send, fragment, activity)).build()
}
