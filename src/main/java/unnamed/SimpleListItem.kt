/*
 * A plain row model whose id is the title's hashCode, so two rows with the same title share an id.
 */
package unnamed

import android.view.View

/** One row of a simple list: a title, an optional value and what a tap does. */
class SimpleListItem(
    @JvmField val title: String,
    @JvmField val value: String? = null,
    @JvmField val valueVisibility: Int = View.VISIBLE,
    @JvmField val action: Any? = null,
) {
    @JvmField val id: Int = title.hashCode()
}
