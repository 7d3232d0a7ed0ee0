/*
 * Declares a one-method sink for a value; ValueSubject implements it by emitting that value.
 */
package unnamed;

/** A holder that takes new values (the report pages' name for pushing into a {@link ValueSubject}). */
public interface ValueRelay<T> {
    void accept(T value);
}
