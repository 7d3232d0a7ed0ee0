/*
 * Feeds the scan result and set-up complete screens. show copies the navigation arguments into
 * observable fields, and the continue action sends the kept scan result and pen on to colour
 * selection through the inherited navigation flow.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.PenInfo

/** The scan result screen: the pen read ("<pen> added"), or the "already in your list" error when it can't be added. */
class PenScanResultViewModel(context: Context) : NavigatingViewModel(context) {
    @JvmField
    val penIcon = ObservableData<Drawable>()
    @JvmField
    val contentVisible = ObservableData(false)
    @JvmField
    val penLabel = ObservableData<String>()
    private var results: PenScanResults? = null
    private var penInfo: PenInfo? = null

    fun show(args: ScanResultArgs) {
        results = args.penScanResults
        penInfo = args.penInfo
        penIcon.value = penInfo?.getPenDrawable(context)
        penLabel.value = penInfo?.name
        // Content shows only when there is a scan result and no error flag; a result arriving with
        // shouldShowError true still keeps it hidden.
        contentVisible.value = !args.shouldShowError && results != null
    }

    /** On to the colour of the pen read. */
    fun onContinueClicked() {
        // Uses what show stored, so show must run first; before that, both arguments are null.
        navigation.tryEmit(
            InsulinPenScanResultFragmentDirections.ActionInsulinPenScanResultFragmentToInsulinPenColorSelectionFragment(results, penInfo)
        )
    }
}

/** The set-up complete screen: the picture of the pen added. */
class PenSetupCompleteViewModel(context: Context) : WeakContextViewModel(java.lang.ref.WeakReference(context)) {
    private val drawable = MutableLiveData<Drawable?>()

    @JvmField
    val penImageDrawable: LiveData<Drawable?> = drawable

    fun setPenDrawable(value: Drawable?) {
        drawable.value = value
    }
}
