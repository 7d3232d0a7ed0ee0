/*
 * Shows settings entries in a RecyclerView list, using SettingsItemDiffCallback to compare
 * entries. Each row is a settings_list_item binding, and binding a row sets the item and the long
 * click listener from the entry at that position.
 */
package unnamed

import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R

class SettingsListAdapter : androidx.recyclerview.widget.w<SettingsItem, SettingsListAdapter.SettingsViewHolder>(SettingsItemDiffCallback()) {

    override fun k(holder: SettingsViewHolder, position: Int) {
        val item = s(position)
        // The whole row's root view gets the item's long click listener, replacing any listener
        // from an earlier bind of this recycled row.
        holder.binding.setItem(item)
        holder.binding.root.setOnLongClickListener(item.longClickListener)

        holder.binding.g()
    }

    override fun l(viewType: Int, parent: RecyclerView): SettingsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: SettingsListItemBinding = ViewDataBinding.p(
            layoutInflater, R.layout.settings_list_item, parent, false, null) as SettingsListItemBinding

        return SettingsViewHolder(binding)
    }

    class SettingsViewHolder(val binding: SettingsListItemBinding) : RecyclerView.a0(binding.root) {
        companion object
    }
}
