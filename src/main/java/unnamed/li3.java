/*
 * A single-method interface, so a lambda or method reference can implement it.
 */
package unnamed;

/** A stream that already holds its single value; get() gives it (null for an empty stream). */
public interface li3<T> {
    T get();
}
