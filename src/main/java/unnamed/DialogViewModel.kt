package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.freestylelibre.app.br.R
import java.lang.ref.WeakReference
import androidx.databinding.ObservableField as oi2

/**
 * Context is held weakly, but the button defaults are resolved from it at construction. The dialog
 * starts showing content, with spinner and error hidden.
 */
class DialogViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {


    // State
    @JvmField val showSpinner = oi2(false)
    @JvmField val showContent = oi2(true)
    @JvmField val showError = oi2(false)

    // Content
    @JvmField val titleText = oi2("")
    @JvmField val subtitleText = oi2("")
    @JvmField val primaryButtonText = oi2("")
    @JvmField val secondaryButtonText = oi2("")
    val primaryAction = oi2<Event<View?>>()
    val secondaryAction = oi2<Event<View?>>()
    @JvmField val buttonBackground =
        oi2<Drawable>(DialogUtils.getDrawable(context, R.drawable.button_white_bordered))
    @JvmField val buttonTextColor =
        oi2(DialogUtils.getColor(context, R.color.grey_subtext))

    /** The bound buttons' click handlers: each click is published once to its action. */
    fun onPrimaryClick(view: View?) = primaryAction.set(Event(view))

    fun onSecondaryClick(view: View?) = secondaryAction.set(Event(view))
}

/** The name the insulin type step gives the shared dialog model it creates. */
typealias InsulinTypeSelectionViewModel = DialogViewModel
