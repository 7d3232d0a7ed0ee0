/*
 * A suspend block that runs in the caller's coroutine. It forwards the stored button and dialog to
 * the fragment's saveInsulin.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Save button of the insulin confirmation dialog: runs [saveInsulin] for the fragment. */
class SaveInsulinCoroutine(
    private val fragment: IPSettingsInsulinFragment,
    private val button: View,
    private val dialog: DialogInterface,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.saveInsulin(button, dialog)
}
