/*
 * Gives Provider2 four more names for get. Each default simply calls get, so an implementation
 * only needs to supply get.
 */
package unnamed;

/** A deferred piece of work that yields a value; the several verbs callers use all run it. */
public interface Action<T> extends Provider2<T> {
    default T invoke() {
        return get();
    }

    default T run() {
        return get();
    }

    default T perform() {
        return get();
    }

    default T execute() {
        return get();
    }
}
