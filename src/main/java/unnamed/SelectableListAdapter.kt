/*
 * A RecyclerView ListAdapter for Pen items. Subclasses create and bind holders, and each bound row
 * gets a click listener that reports the item, its position and the row view.
 */
package unnamed

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.Pen

typealias TriFunction<A, B, C, R> = (A, B, C) -> R

/**
 * A list of pen set-up choices shown as cards; tapping a card hands the item, its position and the
 * card to [bindCallback].
 */
abstract class SelectableListAdapter<T : Pen>(open val bindCallback: TriFunction<T, Int, CardView, Unit>) :
    ListAdapter<T, SelectableListAdapter.ViewHolder>(PenDiffCallback<T>()) {

    /** Creates the holder of one row; [parent] is the list. */
    abstract fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        onCreateViewHolder(viewType, parent as RecyclerView) as ViewHolder

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The position is read at click time, so it can differ from the bind position or be
        // NO_POSITION. The item is the one captured at bind, and the row view must be a CardView.
        holder.itemView.setOnClickListener { bindCallback(item, holder.bindingAdapterPosition, holder.itemView as CardView) }
    }

    abstract class ViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(pen: Pen)

        abstract fun getBinding(): ViewDataBinding
    }

    class PenDiffCallback<T : Pen> : DiffUtil.ItemCallback<T>() {
        /**
         * Matching identifiers count as the same row, so a change animates in place instead of as
         * a remove and an insert.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.getIdentifier() == newItem.getIdentifier()

        /**
         * Content equality relies on Pen's equals.
         */
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
