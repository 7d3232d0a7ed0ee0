/*
 * Styles the add-pen button from a pen count and an icon when run as a coroutine body. The icon is
 * placed at the button's start. At ten or more pens the text and icon are tinted the disabled grey
 * and clicks are switched off. Below ten the text turns blue and a click listener bound to the
 * fragment is attached.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class AddPenButtonCoroutine(
    val fragment: InsulinPenListFragment,
    val icon: Drawable?,
    val count: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val indexToRemove = fragment.binding
        val btn: TextView = indexToRemove.addPenButton as TextView
        val d = icon
        val i2 = count
        btn.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        val resources = btn.resources
        val canAddPen: Boolean
        // Ten is the cap: a count of 10 greys the button out and leaves it unclickable, while 9
        // keeps it blue and clickable.
        if (i2 >= 10) {
            canAddPen = false
            btn.setTextColor(resources.getColor(R.color.bg_grey_button_disabled, null))
            d?.setTint(btn.resources.getColor(R.color.bg_grey_button_disabled, null))
        } else {
            canAddPen = true
            btn.setTextColor(resources.getColor(R.color.blue, null))
            btn.setOnClickListener(DispatchingClickListener(14, fragment))
        }
        btn.setClickable(canAddPen)
    }
}
