/*
 * Wraps a value with a mutable handled flag that readers set once they have consumed it.
 */
package unnamed

/**
 * One occurrence (a click, a request) passed through an observable field. Its content is meant to
 * be consumed once: the first reader sets [handled].
 */
class Event<out T>(@JvmField val content: T) {
    @JvmField
    var handled = false
}
