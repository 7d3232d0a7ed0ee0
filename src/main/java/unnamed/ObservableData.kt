/*
 * Adds a Kotlin property to a data-binding ObservableField, and an extension that reacts to
 * changes of any bindable value until a lifecycle owner is destroyed.
 */
package unnamed

import androidx.databinding.ObservableField

/** A bindable value that the pen screens' view models expose to their layouts. */
open class ObservableData<T>(initial: T? = null) : ObservableField<T>(initial) {
    /**
     * Reads and writes go through get and set, so assigning value notifies bound layouts just as
     * set does.
     */
    var value: T?
        get() = get()
        set(v) = set(v)
}

/** Runs [action] every time this value changes, while [owner] is not destroyed. */
fun androidx.databinding.Observable.onChange(owner: androidx.lifecycle.LifecycleOwner, action: () -> Unit) {
    val callback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) = action()
    }
    addOnPropertyChangedCallback(callback)
    // Removing the callback on destroy stops the observed value from holding the action, and what
    // it captures, after the owner is gone. The property id is ignored, so any change runs the
    // action.
    owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onDestroy(o: androidx.lifecycle.LifecycleOwner) = removeOnPropertyChangedCallback(callback)
    })
}
