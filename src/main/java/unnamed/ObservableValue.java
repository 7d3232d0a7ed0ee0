/*
 * A contract for a stored value that can be watched. The default methods are aliases that forward
 * to isSet, observe, get and set, so an implementation provides only the abstract methods.
 */
package unnamed;

import io.reactivex.Observable;

/**
 * A stored value of the object graph: read, written, cleared and watched. {@link #observe()}
 * emits the current value first and then every later value.
 */
public interface ObservableValue<T> extends Provider2<T> {
    void set(T value);

    /** True when a value has been stored (not just the default). */
    boolean isSet();

    /** Removes the stored value, so {@link #get()} gives the default again. */
    void clear();

    Observable<T> observe();

    /**
     * Valid means only that a value is stored. The value itself is not checked.
     */
    default boolean isValid() {
        return isSet();
    }

    default boolean hasValue() {
        return isSet();
    }

    default Observable<T> asObservable() {
        return observe();
    }

    default T getValue() {
        return get();
    }

    default void setValue(T value) {
        set(value);
    }
}
