/*
 * Dismiss action that only writes a debug log line naming its kind and changes no state.
 */
package unnamed

/**
 * A dialog's dismiss action given by number. Kind 1 is the pen dose error dialog opened from a
 * note: closing it only returns to the note, which stays as it is.
 */
class DismissCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        Logger2.debug("Dialog of kind %d dismissed", kind)
    }
}
