package unnamed

/** One tone in the alarm tone list: its name, its index in the tone list and whether it is picked. */
class SoundItem(@JvmField val name: String, @JvmField val soundId: Int) {
    @JvmField
    val selection = SelectableState(false)

    /** The name as the tone's list row shows it. */
    @JvmField
    val title: String = name
}
