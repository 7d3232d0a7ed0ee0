package unnamed;

/** Same as {@link ObservableValue}; the name some screens use for a stored value. */
public interface ValueProvider<T> extends ObservableValue<T> {
}
