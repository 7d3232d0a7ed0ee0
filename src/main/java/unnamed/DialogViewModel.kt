package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import com.freestylelibre.app.br.R
import java.lang.ref.WeakReference

/**
 * Context is held weakly, but the button defaults are resolved from it at construction. The dialog
 * starts showing content, with spinner and error hidden.
 */
class DialogViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {

    // State
    @JvmField
    val showSpinner = ObservableField(false)
    @JvmField
    val showContent = ObservableField(true)
    @JvmField
    val showError = ObservableField(false)

    // Content
    @JvmField
    val titleText = ObservableField("")
    @JvmField
    val subtitleText = ObservableField("")
    @JvmField
    val primaryButtonText = ObservableField("")
    @JvmField
    val secondaryButtonText = ObservableField("")
    @JvmField
    val primaryAction = ObservableField<Event<View?>>()
    @JvmField
    val secondaryAction = ObservableField<Event<View?>>()
    @JvmField
    val buttonBackground =
        ObservableField<Drawable>(DialogUtils.getDrawable(context, R.drawable.button_white_bordered))
    @JvmField
    val buttonTextColor =
        ObservableField(DialogUtils.getColor(context, R.color.grey_subtext))

    /** The bound buttons report their clicks here; the screen observes the actions. */
    fun onPrimaryClick(view: View?) = primaryAction.set(Event(view))

    fun onSecondaryClick(view: View?) = secondaryAction.set(Event(view))
}
