/*
 * Keeps a value in memory and sends each non-null change through a subject to stream subscribers,
 * while a flag records whether anything was set since creation or the last clear.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** An in-memory {@link ObservableValue}: starts with an initial value, kept only while the holder lives. */
public class ValueHolder<T> implements ObservableValue<T> {
    public volatile T value;
    private final T initial;
    private volatile boolean stored;
    private final PublishSubject<T> changes = PublishSubject.create();

    public ValueHolder(T initial) {
        this.initial = initial;
        this.value = initial;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T newValue) {
        value = newValue;
        // A null value is stored and marks the holder set, but it is not emitted.
        stored = true;
        if (newValue != null) {
            changes.onNext(newValue);
        }
    }

    @Override
    public boolean isSet() {
        return stored;
    }

    @Override
    public void clear() {
        set(initial);
        // set has already marked the holder stored and emitted the initial value, so the flag is
        // reset after it.
        stored = false;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T newValue) {
        set(newValue);
    }

    /** The current value first (when not null), then each later non-null value. */
    @Override
    public Observable<T> observe() {
        // Deferring reads the value at subscribe time, so each subscriber starts from the value
        // current then.
        return Observable.defer(() -> value == null ? changes : changes.startWith(value));
    }
}
