/*
 * Models the rows of the pen scan bottom sheet and the actions behind them. A SheetItem carries
 * what a row shows plus an optional listener, and it is disabled when it has no listener.
 * SheetItemCallbacks forwards a tap to that listener with the sheet's view, and ScanDiffCallback
 * lets a list adapter match and compare rows. The three listeners open an error dialog, the
 * logbook or the pen list; the last two set shared flags and close the sheet.
 */
package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.torvodor.app.core.App
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.logbook.LogbookListActivity

/** The action behind a row of the pen scan sheet. */
fun interface SheetItemListener {
    fun onItemClick(view: View)
}

/** One row of the pen scan sheet: the dose-error row, the logbook row or the insulin row. */
class SheetItem(
    @JvmField val icon: Drawable?,
    @JvmField val title: String,
    @JvmField val description: String,
    @JvmField val listener: SheetItemListener?,
    @JvmField val showError: Boolean = false,
    @JvmField val multiError: Boolean = false
) {
    /**
     * The error row's constructor makes the ErrorActionListener the listener, so this row is
     * always enabled.
     */
    constructor(
        icon: Drawable?,
        title: String,
        description: String,
        showError: Boolean,
        multiError: Boolean,
        errorActionListener: ErrorActionListener
    ) : this(icon, title, description, errorActionListener, showError, multiError)

    @JvmField
    val subtitle: String = description
    @JvmField
    val hasError: Boolean = showError
    @JvmField
    val enabled: Boolean = listener != null
}

/** Runs a row's action when the row is tapped. */
class SheetItemCallbacks(private val fragment: IPBottomSheetDialogFragment) : (SheetItem, Int) -> Unit {
    override fun invoke(item: SheetItem, position: Int) {
        // Taps are dropped while the fragment has no view, such as before onCreateView or after
        // its view is destroyed.
        fragment.view?.let { item.listener?.onItemClick(it) }
    }
}

class ScanDiffCallback : DiffUtil.ItemCallback<SheetItem>() {
    /**
     * Rows are keyed by title, so a changed description or error flag redraws a row in place. Two
     * rows with the same title are treated as one item.
     */
    override fun areItemsTheSame(oldItem: SheetItem, newItem: SheetItem) = oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: SheetItem, newItem: SheetItem) =
        oldItem.description == newItem.description && oldItem.showError == newItem.showError
}

/** The dose-error row: one error opens its explanation, several open the logbook. */
class ErrorActionListener(
    private val multipleErrors: Boolean,
    private val fragment: IPBottomSheetDialogFragment,
    private val doses: List<PenDoseEntity>,
    private val contents: PenDoseErrorDialog,
    private val onLogbookClick: () -> Unit
) : SheetItemListener {
    override fun onItemClick(view: View) {
        if (multipleErrors) {
            // With multipleErrors true only the logbook callback runs; otherwise the dialog that
            // is shown is kept in the fragment's warningDialog.
            onLogbookClick()
        } else {
            fragment.warningDialog = contents.showDialog(fragment.requireActivity(), fragment.lifecycleScope)
        }
    }
}

/** The logbook row: opens the logbook and closes the sheet. */
class SheetLogbookAction(private val fragment: IPBottomSheetDialogFragment) : SheetItemListener {
    override fun onItemClick(view: View) {
        fragment.isScanFinished = true
        // The sheet's close then leaves the host as it is, so the screen opened stays on top.
        App.sensorFlag = true
        // The activity is started before dismiss, because requireContext throws once the fragment
        // is no longer attached.
        fragment.startActivity(Intent(fragment.requireContext(), LogbookListActivity::class.java))
        fragment.dismiss()
    }
}

/** The insulin row: opens the pen's insulin settings with this scan. */
class SheetInsulinAction(private val fragment: IPBottomSheetDialogFragment) : SheetItemListener {
    override fun onItemClick(view: View) {
        // Read before dismiss; the extras carry the scan's insulin type, brand, serial number and
        // results to the pen list.
        val args = fragment.args
        fragment.isScanFinished = true
        // As for the logbook row: the pen list stays on top once the sheet closes.
        App.sensorFlag = true
        fragment.startActivity(
            Intent(fragment.requireContext(), InsulinPenListActivity::class.java)
                .putExtra("EXTRA_UPDATE_PEN_SELECTION", true)
                .putExtra("EXTRA_INSULIN_TYPE", args.insulinType)
                .putExtra("EXTRA_INSULIN_BRAND", args.insulinBrand)
                .putExtra("EXTRA_SERIAL_NUMBER", args.penSerialNumber)
                .putExtra("EXTRA_PEN_SCAN_RESULTS", args.penScanResults)
        )
        fragment.dismiss()
    }
}
