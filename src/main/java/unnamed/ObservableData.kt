package unnamed

import androidx.databinding.ObservableField

/** A bindable value that the pen screens' view models expose to their layouts. */
open class ObservableData<T>(initial: T? = null) : ObservableField<T>(initial) {
    var value: T?
        get() = get()
        set(v) = set(v)
}
