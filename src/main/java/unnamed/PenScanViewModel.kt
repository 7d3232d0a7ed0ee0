package unnamed

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavDirections
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import java.lang.ref.WeakReference

/**
 * The context reaches the base class only through a weak reference, so this view model does not
 * keep it alive.
 */
class PenScanViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {
    // The scan illustration
    val drawable = ObservableData(ResourcesCompat.getDrawable(context.resources, R.drawable.novo_pen_scan_android, context.theme))

    val statusText = ObservableData<String>()

    /** Where the screen goes next. */
    val navigation = MutableSharedFlow<NavDirections>(extraBufferCapacity = 1)

    /**
     * A pen was read: on to its result. A pen the user has already added shows the error there.
     */
    fun onPenScanned(results: PenScanResults, penInfo: PenInfo?, insulinTypes: Array<InsulinType>, userPens: List<PenData>) {
        val known = userPens.any { it.isActive && it.deviceId == results.penData.deviceId }
        navigation.tryEmit(
            InsulinPenScanFragmentDirections.ActionInsulinPenScanFragmentToInsulinPenScanResultFragment(
                results, penInfo, insulinTypes, known
            )
        )
    }
}
