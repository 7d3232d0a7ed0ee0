package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.freestylelibre.app.br.R
import java.lang.ref.WeakReference

/**
 * Context is held weakly, but the button defaults are resolved from it at construction. The dialog
 * starts showing content, with spinner and error hidden.
 */
class DialogViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {


    // State
    val showSpinner = oi2(false)
    val showContent = oi2(true)
    val showError = oi2(false)

    // Content
    val titleText = oi2("")
    val subtitleText = oi2("")
    val primaryButtonText = oi2("")
    val secondaryButtonText = oi2("")
    val primaryAction = oi2<Event<View?>>()
    val secondaryAction = oi2<Event<View?>>()
    val buttonBackground =
        oi2<Drawable>(DialogUtils.getDrawable(context, R.drawable.button_white_bordered))
    val buttonTextColor =
        oi2(DialogUtils.getColor(context, R.color.grey_subtext))
}
