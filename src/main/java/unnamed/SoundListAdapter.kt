/*
 * RecyclerView adapter that shows sound items as radio-item rows. Each holder gets a click
 * listener on its root once, when it is created. Binding only sets the row's sound item.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SoundListAdapter(
    soundList: ArrayList<SoundItem>,
    var selectedIndex: Int,
    val onClick: (SoundItem) -> Unit
) : RecyclerView.Adapter<SoundListAdapter.SoundViewHolder>() {
    /** The form the tone screen uses, with its Java click function. */
    constructor(soundList: ArrayList<SoundItem>, selectedIndex: Int, onClick: SingleArgFunction) :
        this(soundList, selectedIndex, { item: SoundItem -> onClick.invoke(item); Unit })

    /**
     * Starts as the given list; if it is reassigned, the adapter must be notified before rows
     * update.
     */
    var items: List<SoundItem> = soundList

    inner class SoundViewHolder(var binding: RadioItemBindingBase) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Attached once per holder rather than on each bind, so recycled rows keep the same
            // listener.
            binding.root.setOnClickListener(SoundClickListener(0, this, this@SoundListAdapter))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SoundViewHolder, position: Int) {
        holder.binding.setSoundItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundViewHolder {
        val binding = RadioItemBindingBase.inflate(LayoutInflater.from(parent.context), parent, false)
        return SoundViewHolder(binding)
    }
}
