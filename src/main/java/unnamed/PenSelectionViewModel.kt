/*
 * Lists every pen model as a PenInfo, in enum order; once the context is gone, the list is empty.
 */
package unnamed

import android.content.Context
import com.torvodor.app.insulinpens.models.PenInfo
import java.lang.ref.WeakReference

/** The pen models a user can add. */
class PenSelectionViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {
    fun pens(): List<PenInfo> = context?.let { ctx -> PenInfo.PenModel.values().map { it.toPenInfo(ctx) } }.orEmpty()
}
