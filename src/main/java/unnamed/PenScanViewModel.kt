package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import java.lang.ref.WeakReference

/**
 * The context reaches the base class only through a weak reference, so this view model does not
 * keep it alive.
 */
class PenScanViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {
    init {
        // Loads the scan illustration; the holder is not kept
        ObservableHolder(ColorResources.getDrawable(context.resources, R.drawable.novo_pen_scan_android, context.theme))
    }

    val statusText = ObservableHolder<String>()
}
