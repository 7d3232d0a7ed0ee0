/*
 * Wraps a callable as a stream that calls it again for each subscriber and emits its result once,
 * or its exception as an error.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.ObservableSource;

/** A stream of the one value a callable gives, computed for each subscriber. */
public class ValueObservable<T> extends ar2<T> {
    public ValueObservable(ObservableSource<T> source) {
        super(source);
    }

    public static <T> ValueObservable<T> from(Callable<? extends T> callable) {
        return new ValueObservable<>(io.reactivex.Observable.<T>fromCallable(callable::call));
    }
}
