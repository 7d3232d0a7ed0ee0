package unnamed;

/** Same as {@link ObservableValue}; the name the text-to-speech screen uses. */
public interface StoredValue<T> extends SettingValue<T> {

    /** The value itself when it already is one, else a view that reads and writes it. */
    static <T> StoredValue<T> of(ObservableValue<T> value) {
        if (value instanceof StoredValue) {
            return (StoredValue<T>) value;
        }
        return new StoredValue<T>() {
            @Override
            public T get() {
                return value.get();
            }

            @Override
            public void set(T newValue) {
                value.set(newValue);
            }

            @Override
            public boolean isSet() {
                return value.isSet();
            }

            @Override
            public void clear() {
                value.clear();
            }

            @Override
            public io.reactivex.Observable<T> observe() {
                return value.observe();
            }
        };
    }
}
