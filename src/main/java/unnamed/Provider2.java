/*
 * A single-method supplier interface that takes no arguments.
 */
package unnamed;

/** Hands out one value of the object graph. */
public interface Provider2<T> {
    T get();
}
