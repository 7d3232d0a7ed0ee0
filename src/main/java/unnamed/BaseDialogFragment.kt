package unnamed

import androidx.fragment.app.DialogFragment

/** Base of the app's dialog fragments and sheets. */
open class BaseDialogFragment : DialogFragment() {
    /** Closes the dialog or sheet, also when its state was already saved. */
    fun dismissSheet() = dismissAllowingStateLoss()
}
