package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment

/**
 * Mode three saves type and brand names; otherwise plain selection. Only on success are the
 * choices stored and an upload scheduled. The dialog is always shown with the result.
 */
suspend fun insulinBrandSetupCoroutine(fragment: IPInsulinBrandSelectionFragment, finalCheckText: Int, activity: InsulinPenListActivity) {
    val send = when (fragment.isModeThree) {
        true -> {
            val insulinTypeName = fragment.insulinType?.getLocalizedName(fragment.O())
            val insulinBrandName = fragment.insulinBrand?.text
            CoroutineUtils.runScoped(InsulinTypeBrandTask(fragment, insulinTypeName, insulinBrandName, null, true))
        }
        else -> CoroutineUtils.runScoped(InsulinSelectionTask(fragment, null))
    }

    if (send) {
        AppSettingsManager.saveInsulinType(fragment.O(), fragment.insulinType)
        AppSettingsManager.saveInsulinBrand(fragment.O(), fragment.insulinBrand)
        DataUploadJob.scheduleUpload(fragment.buttonBlue.context)
    }
    fragment.alertDialog = AlertDialogs.createInfoDialog(fragment.L(),
            R.string.novo_insulinPenSettings_dialogSetInsulin_title,
            finalCheckText,
            InsulinSaveDialogAction(send, fragment, activity)).b()
}
