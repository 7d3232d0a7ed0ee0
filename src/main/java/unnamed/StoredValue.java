package unnamed;

/** Same as {@link ObservableValue}; the name the text-to-speech screen uses. */
public interface StoredValue<T> extends ObservableValue<T> {
}
