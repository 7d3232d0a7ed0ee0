/*
 * A Kotlin fun interface, so a lambda can stand for its single onUpClick handler.
 */
package unnamed

/** What the toolbar's up arrow does on a pen screen. */
fun interface NavigationHost {
    fun onUpClick()
}
