package unnamed

import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.pas.PenEntity
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the pen set up from [results] (with the doses read from it), marks that the user has a
 * pen, schedules the upload and then runs [onStored].
 */
class StorePenUploadLambda(
    private val repository: ChartConfig,
    private val results: PenScanResults,
    private val previous: PenEntity?,
    private val scope: CoroutineScope,
    private val fragment: IPInsulinBrandSelectionFragment,
    private val onStored: suspend () -> Unit
) : suspend (CoroutineScope) -> PenEntity {
    override suspend fun invoke(scope: CoroutineScope): PenEntity {
        val pen = withContext(Dispatchers.IO) { repository.storePen(results) }
        val context = fragment.context
        AppSettingsManager.setHasActivatedPen(context, true)
        AppSettingsManager.savePenScanResult(context, results)
        if (context != null) DataUploadJob.scheduleUpload(context)
        onStored()
        return pen
    }
}
