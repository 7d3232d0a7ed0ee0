/*
 * Bottom sheet shown after an insulin pen scan. PenSyncResult.fetchPenDoses syncs the scanned
 * doses into the cache repository and packs pen details and new doses into Args, which the
 * fragment is built with. onCreateView binds the pen icon and model label, then loads the dose
 * list and the first dose error on the main thread. onDestroy dismisses open dialogs, schedules a
 * data upload if the scan was not marked finished, and usually relaunches the host activity,
 * depending on App.sensorFlag.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvodor.app.core.App
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.logbook.LogbookDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.time.FastDateFormat

class IPBottomSheetDialogFragment(val args: Args) : BottomSheetDialogFragment() {
    lateinit var binding: BaseContentBinding
    /**
     * Reset to false in onCreateView; while false, onDestroy schedules a data upload.
     */
    var isScanFinished: Boolean = false
    /**
     * Both dialogs are dismissed in onDestroy so they do not outlive the sheet.
     */
    var warningDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null

    companion object {

        @JvmField
        var isScanSkipped: Boolean = false

        @JvmField
        var isScanRestored: Boolean = false

        @JvmField
        var isScanStopped: Boolean = false

        /**
         * Takes the newest dose by relativeTimeStamp and looks up the stored dose with the same
         * doseId for this pen, formatting that stored timestamp. It blocks the calling thread
         * while the lookup runs on IO. It returns null for a null or empty list, a missing
         * repository or pen, or no stored match.
         */
        fun getFromDate(list: List<PenDoseEntity>?, pen: PenEntity?): String? {
            val dose = list?.maxByOrNull { it.relativeTimeStamp }
            val format = FastDateFormat.getInstance("EEEEEE, MMM d, hh:mm a", null, null)
            return runBlocking(Dispatchers.IO) {
                if (dose == null) {
                    return@runBlocking null
                }
                val repository = App.cacheRepository
                val entity = if (repository == null || pen == null) {
                    null
                } else {
                    repository.store.doses(pen).firstOrNull { it.doseId == dose.doseId }
                }
                entity?.let { format.format(it.relativeTimeStamp) }
            }
        }

        /**
         * Formats the newest dose's timestamp directly, without a repository lookup; returns an
         * empty string for a null or empty list.
         */
        fun formatDoseTime(list: List<PenDoseEntity>?): String {
            val doseEntity = list?.maxByOrNull { it.relativeTimeStamp } ?: return ""
            return FastDateFormat.getInstance("EEEEEE, MMM d, hh:mm a", null, null)
                .format(doseEntity.relativeTimeStamp)
        }

        /** Prefix of the codes shown with pen dose errors, e.g. "E02.5". */
        const val ERROR_CODE_PREFIX = "E"
    }

    /** The dose sync of one scan: stores the new doses and builds what the sheet shows. */
    object PenSyncResult {
        /**
         * Syncs on the IO dispatcher. Without a repository, pen is null and newDoses is empty, so
         * pen data falls back to the scan's own and newDoseCount is 0. A null insulin label
         * becomes an empty name.
         */
        suspend fun fetchPenDoses(activity: Activity, results: PenScanResults): Args {
            val synced = withContext(Dispatchers.IO) { App.cacheRepository?.syncDoses(results) }
            val pen = synced?.first
            val newDoses = synced?.second.orEmpty()
            val penData = pen?.toPenData() ?: results.penData
            val insulinName = penData.insulinLabel(activity, penData.insulinType ?: "", penData.insulinBrand ?: "") ?: ""
            return Args(
                activity, penData.getPenColorDrawable(activity), penData.name, newDoses.size, insulinName,
                penData.serialNumber ?: "", penData.insulinType, penData.insulinBrand, penData.model, newDoses, results, pen
            )
        }
    }

    data class Args(
        val activity: Activity,
        val penDrawable: Drawable?,
        val penName: String?,
        val newDoseCount: Int,
        val insulinName: String,
        val penSerialNumber: String,
        val insulinType: String?,
        val insulinBrand: String?,
        val model: String?,
        val doses: List<PenDoseEntity>?,
        val penScanResults: PenScanResults,
        val pen: PenEntity?
    ) {
        companion object
    }

    fun showScanSheet(
        contents: PenDoseErrorDialog? = null,
        doses: List<PenDoseEntity>? = null,
        newDoses: List<PenDoseEntity>?
    ) {
        // Errors from every new dose are flattened and duplicates removed; for example, two doses
        // both reporting one error list it once.
        val errors = newDoses.orEmpty().flatMap { it.getErrors() }.distinct()
        // Tapping a sheet item opens the logbook through SheetLogbookAction with the sheet's root
        // view.
        setupBottomSheetItems(this, contents, doses.orEmpty(), errors) { SheetLogbookAction(this).onItemClick(binding.root) }
    }

    /** The sheet lists the scan's new doses; the first dose error gets the explanation dialog. */
    private fun loadScanSheet() {
        // Args.doses holds the scan's new doses, so it is passed both as the listed doses and as
        // the source of errors.
        val firstError = args.doses.orEmpty().flatMap { it.getErrors() }.firstOrNull()
        showScanSheet(PenDoseErrorDialog.create(firstError, ERROR_CODE_PREFIX), args.doses, args.doses)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 keeps the normal dialog frame while applying the bottom sheet theme.
        setStyle(0, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated: BaseContentBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_novopen_bottomsheet_scan, container, false)
        binding = inflated
        // Cleared here so that onDestroy relaunches the host unless something sets the flag while
        // this sheet is open.
        App.sensorFlag = false
        inflated.lifecycleOwner = viewLifecycleOwner
        binding.setIconDrawable(args.penDrawable)
        val currentContext = context
        // Without a context the label is null; otherwise the model is mapped to a string resource.
        val modelName = if (currentContext != null) {
            val resId = currentContext._stringResId(args.model)
            context?.getString(resId)
        } else {
            null
        }
        binding.setLabel(modelName)
        // Not cancelable, so back and outside taps do not close it; onViewCreated handles back
        // itself.
        isCancelable = false
        isScanFinished = false
        // Launched after the view is returned; binding is already assigned, which loadScanSheet
        // relies on.
        lifecycleScope.launch(Dispatchers.Main) {
            loadScanSheet()
        }
        return binding.root
    }

    override fun onDestroy() {
        DialogUtils.dismiss(warningDialog)
        DialogUtils.dismiss(confirmDialog)
        // Schedules an upload only when a context is still attached.
        if (!isScanFinished) {
            val currentContext = context
            if (currentContext != null) {
                DataUploadJob.scheduleUpload(currentContext)
            }
        }
        val hostActivity = args.activity
        // Restart the host screen unless a sensor bottom sheet is shown
        if (!App.sensorFlag) {
            // A logbook detail host gets a fresh detail screen for the selected note, started with
            // request code 1.
            if (hostActivity is LogbookDetailActivity) {
                CommonUtils.startActivityLogged(
                    LogbookDetailActivity.createIntent(activity, LogbookDetailActivity.selectedNote),
                    activity,
                    1
                )
            } else if (hostActivity !is InsulinPenListActivity && hostActivity !is InsulinPenWizardActivity) {
                // Other hosts, except the pen list and pen wizard, are finished and restarted with
                // their own intent. The intent first loses show_bottom_sheet and its action and
                // gains from_background_scan.
                if (hostActivity.intent.hasExtra("show_bottom_sheet")) {
                    hostActivity.intent.removeExtra("show_bottom_sheet")
                }
                hostActivity.intent.putExtra("from_background_scan", true)
                hostActivity.intent.action = null
                hostActivity.finish()
                CommonUtils.startActivityLogged(hostActivity.intent, hostActivity, 1)
            }
        }
        // Reset so the next sheet starts with the flag cleared.
        App.sensorFlag = false
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view must hold focus to receive the key events handled below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back closes the sheet, since it cannot be cancelled.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) dismiss()
            // Back is consumed on both down and up, but only the up event dismisses.
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
