/*
 * Shows insulin brands in a RecyclerView: each list given to submitList is diffed by ListAdapter
 * using InsulinBrandDiffCallback, rows are inflated from a data-binding layout, and binding sets
 * the brand text and a click listener that hands the brand and its bind-time position to
 * onBrandClick. submitList only adds a debug log after passing the list on.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.InsulinBrand

class InsulinBrandAdapter(val onBrandClick: (InsulinBrand?, Int) -> Unit) : ListAdapter<InsulinBrand, InsulinBrandAdapter.BrandViewHolder>(InsulinBrandDiffCallback()) {

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val brand = getItem(position)
            holder.binding.root.setOnClickListener {
                onBrandClick(brand, position)
            }
            holder.binding.setInsulinName(brand?.text)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val binding = ListItemInsulinBrandSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BrandViewHolder(binding)
    }

    override fun submitList(list: MutableList<InsulinBrand>?) {
        super.submitList(list)
        Logger2.debug("submitted list: $list")
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class BrandViewHolder(val binding: ListItemInsulinBrandSelectionBinding) : RecyclerView.ViewHolder(binding.root) { companion object }
}

/** Brands are the same item when they have the same name. */
class InsulinBrandDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<InsulinBrand>() {
    /**
     * Rows match by name alone, so a brand whose other fields change keeps its row and is rebound
     * rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: InsulinBrand, newItem: InsulinBrand) = oldItem.name == newItem.name

    override fun areContentsTheSame(oldItem: InsulinBrand, newItem: InsulinBrand) = oldItem == newItem
}
