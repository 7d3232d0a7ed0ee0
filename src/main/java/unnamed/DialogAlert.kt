/*
 * Interface for states that can build their own dialog from an activity and three actions:
 * dismiss, negative and positive. The activity and the dismiss action may be null.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/** A state that explains itself to the user in a dialog (or returns null when it has none to show). */
interface DialogAlert {
    fun buildDialog(
        activity: FragmentActivity?,
        dismissRunnable: Action<*>?,
        negativeAction: Action<*>,
        positiveAction: Action<*>
    ): AlertDialogs.GenericDialog?
}
