/*
 * A RecyclerView adapter that shows SimpleListItem values through a data-bound row layout. Each
 * submitted list is diffed with ItemDiffCallback, and binding a row sets its item on the generated
 * binding.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class SimpleListAdapter (private val context: Context) : ListAdapter<SimpleListItem, SimpleListAdapter.BindingViewHolder>(ItemDiffCallback()) {
    class ItemDiffCallback : DiffUtil.ItemCallback<SimpleListItem>() {
        override fun areItemsTheSame(oldItem: SimpleListItem, newItem: SimpleListItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Equal ids count as equal contents. An item whose other fields change while its id stays
         * the same is therefore not rebound when a new list is submitted.
         */
        override fun areContentsTheSame(oldItem: SimpleListItem, newItem: SimpleListItem): Boolean {
            return oldItem.id == newItem.id
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item: SimpleListItem = getItem(position)
        holder.binding.item = item
        // Runs the pending bindings now instead of on the next frame, so a recycled row shows its
        // new item straight away.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val binding: SimpleListItemBinding = SimpleListItemBinding.inflate(inflater)
        return BindingViewHolder(binding)
    }

    class BindingViewHolder (val binding: SimpleListItemBinding) : RecyclerView.ViewHolder(binding.getRoot())
}
