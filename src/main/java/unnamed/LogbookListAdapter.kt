/*
 * Feeds logbook entries to a list that shows two row layouts: ordinary logbook items and time zone
 * change markers. newView creates a view holder for the row's type, and the holder stores itself
 * in the view's tag. bindView later reads that tag back to bind the entry at the position. A null
 * items list shows as an empty list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.freestylelibre.app.br.R

class LogbookListAdapter(
        host: FragmentActivity,
        private val items: ArrayList<LogbookEntry<LogbookRecord>>?,
        private val listener: UserProfile?
) : BaseEventAdapter<LogbookEntry<LogbookRecord>>(host) {

    private val layoutIds = intArrayOf(
            R.layout.logbook_list_item,
            R.layout.logbook_tzchange_item
    )

    /**
     * The item argument is not used; the entry is fetched again by position and bound through the
     * holder that ViewHolder's init stored in the tag.
     */
    override fun bindView(position: Int, view: View, item: LogbookEntry<LogbookRecord>) {
        (view.tag as ViewHolder<*, *>).bind(getItem(position))
    }

    override fun newView(inflater: LayoutInflater, position: Int, container: ViewGroup): View {
        val noteHint = context.getString(R.string.note)
        val viewType = getItemViewType(position)
        // Type 1 gets a time zone change row, while type 0 and any other value get a logbook item
        // row with the note hint.
        return when (viewType) {
            0 -> {
                LogbookItemViewHolder(
                    context,
                    inflater,
                    container,
                    listener,
                    noteHint
                ).view
            }

            1 -> {
                TimeZoneChangeViewHolder(
                    inflater,
                    container
                ).view
            }

            else -> {
                LogbookItemViewHolder(
                    context,
                    inflater,
                    container,
                    listener,
                    noteHint
                ).view
            }
        }
    }

    override fun getItem(position: Int): LogbookEntry<LogbookRecord> {
        // With no list this returns an entry wrapping an empty record, though getCount then
        // reports 0 rows.
        return items?.get(position) ?: LogbookEntry(EmptyLogbookItem())
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The row type comes from the entry's record, so it has to match the branches in newView.
        return LogbookViewFactory.getViewType(getItem(position).record)
    }

    override fun getViewTypeCount(): Int {
        // Two layouts, so two row types.
        return layoutIds.size
    }

    override fun getItemId(position: Int): Long {
        // IDs are positions, so an entry's ID changes whenever entries before it are inserted or
        // removed.
        return position.toLong()
    }

    abstract class ViewHolder<T : LogbookRecord, B : ViewDataBinding>(var binding: B) {
        val view: View = binding.root

        init {
            // Lets bindView recover this holder from a recycled view.
            view.tag = this
        }

        abstract fun bind(item: LogbookEntry<LogbookRecord>)

    }
}
