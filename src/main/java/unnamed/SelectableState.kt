/*
 * Keeps one boolean behind a data-binding observable; set writes the field and notifies bound
 * views only when the new value differs.
 */
package unnamed

import androidx.databinding.BaseObservable

/** A bindable picked / not picked flag; bound views follow every change made through [set]. */
class SelectableState(initial: Boolean = false) : BaseObservable() {
    @JvmField
    var selected: Boolean = initial

    fun get(): Boolean = selected

    fun set(value: Boolean) {
        if (value != selected) {
            selected = value
            notifyChange()
        }
    }
}
