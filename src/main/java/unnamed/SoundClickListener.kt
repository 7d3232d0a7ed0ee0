package unnamed

import android.view.View

/**
 * Tap on a tone row (kind 0): that tone becomes the only selected one, and the adapter's callback
 * gets it (to play and store it).
 */
class SoundClickListener(
    private val kind: Int,
    private val holder: SoundListAdapter.SoundViewHolder,
    private val adapter: SoundListAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
        adapter.items.forEachIndexed { index, item -> item.selection.set(index == position) }
        adapter.selectedIndex = position
        adapter.onClick(adapter.items[position])
    }
}
