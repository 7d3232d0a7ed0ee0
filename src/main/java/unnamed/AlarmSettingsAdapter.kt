/*
 * Lists MenuItemKey entries in a RecyclerView and binds each one into a row layout. A tap on a row
 * passes that row's key to the MenuItemClickHandler. The items list is a var that getItemCount,
 * bind and click all read directly, and nothing here notifies the adapter when it is replaced.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity.MenuItemClickHandler

class AlarmSettingsAdapter(
    var items: List<MenuItemKey>,
    val onClick: MenuItemClickHandler
) : RecyclerView.Adapter<AlarmSettingsAdapter.AlarmSettingsViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: AlarmSettingsViewHolder, position: Int) {
        holder.binding.item = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmSettingsViewHolder {
        val binding = RowAlarmSettingsListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AlarmSettingsViewHolder(binding)
    }

    inner class AlarmSettingsViewHolder(
        var binding: RowAlarmSettingsListItemBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once per holder. It looks up the key by adapterPosition at tap
            // time, so it follows whatever row the reused holder shows now. Being an inner class
            // gives it access to items and onClick.
            binding.root.setOnClickListener { onClick(items[adapterPosition]) }
        }
    }

}
