/*
 * Lists SheetItem entries in a RecyclerView, diffs submitted lists with ScanDiffCallback, and
 * binds each item into its row layout as the view model. Tapping anywhere on a row calls
 * onItemClick with that item and its position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class ScanListAdapter(val onItemClick: (SheetItem, Int) -> Unit) :
    ListAdapter<SheetItem, ScanListAdapter.ScanViewHolder>(ScanDiffCallback()) {

    override fun onBindViewHolder(holder: ScanViewHolder, position: Int) {
        val current = getItem(position)

        // The listener captures the item and position at bind time and is replaced on every bind,
        // so a reused holder reports the item it shows now.
        val listener =
            View.OnClickListener { onItemClick(current, position) }

        holder.binding.apply {
            root.setOnClickListener(listener)
            viewModel = current
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanViewHolder {
        val binding = ListItemNovoOpenBottomsheetScanBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ScanViewHolder(binding)
    }

    class ScanViewHolder(val binding: ListItemNovoOpenBottomsheetScanBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
        }
    }

}
