package unnamed

import androidx.databinding.ObservableBoolean

/** One tone in the alarm tone list: its name, its index in the tone list and whether it is picked. */
class SoundItem(val name: String, val soundId: Int) {
    val selection = ObservableBoolean(false)
}
