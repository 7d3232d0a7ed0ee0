/*
 * Row model for the settings_list_item layout. The constructors reduce their inputs to the final
 * fields the layout reads, and clickEvent dispatches a tap to whichever action was supplied.
 * showIn builds one bound row per item. Actions are untyped, so their kind is decided at tap time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.freestylelibre.app.br.R

/**
 * One row of a pen settings list: a title, a value under it, and what a tap does
 * ([clickListener], or [detailAction] for rows that only show a value).
 */
class SettingsItem @JvmOverloads constructor(
    title: String?,
    label: String? = null,
    isLinkIconVisible: Int = View.VISIBLE,
    arrowVisibility: Int = View.VISIBLE,
    val clickListener: Any? = null,
    val detailAction: Any? = null
) {
    /** A row without a value: [visibility] of its link icon, [iconRes] unused (0), [action] on tap. */
    constructor(title: String?, visibility: Int, @Suppress("UNUSED_PARAMETER") iconRes: Int, action: Any?) :
        this(title, null, visibility, View.VISIBLE, action)

    @JvmField
    val title: String? = title
    @JvmField
    val subtitle: String? = label
    @JvmField
    val subtitleVisibility: Int = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    @JvmField
    val iconVisibility: Int = if (arrowVisibility == View.VISIBLE) isLinkIconVisible else arrowVisibility

    /** A tap on the row. */
    @JvmField
    val clickEvent = ClickEvent()

    inner class ClickEvent {
        @Suppress("UNCHECKED_CAST")
        fun setValue(view: View) {
            // clickListener wins over detailAction. Any other action type, or no action, makes the
            // tap do nothing. A Function1 that does not accept a View throws ClassCastException
            // when invoked.
            when (val action = clickListener ?: detailAction) {
                is View.OnClickListener -> action.onClick(view)
                is Function1<*, *> -> (action as (View) -> Any?).invoke(view)
                is Function0<*> -> action.invoke()
            }
        }
    }

    companion object {
        /** Shows [items] as settings rows in [container], replacing what it showed. */
        @JvmStatic
        fun showIn(container: LinearLayout, items: List<SettingsItem>) {
            // Clearing first means repeated calls replace the rows instead of appending to them.
            container.removeAllViews()
            val inflater = LayoutInflater.from(container.context)
            items.forEach { item ->
                val row: SettingsListItemBinding = DataBindingUtil.inflate(inflater, R.layout.settings_list_item, container, true)
                row.setViewModel(item)
                row.executePendingBindings()
            }
        }
    }
}
