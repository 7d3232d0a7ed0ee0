/*
 * Wraps an emitter callback as a stream; the callback runs again for each subscriber, so every
 * subscriber gets its own emissions.
 */
package unnamed;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

/** A stream whose values a callback emits for each subscriber. */
public class ValueStream<T> extends ar2<T> {
    public ValueStream(ObservableSource<T> source) {
        super(source);
    }

    public static <T> ValueStream<T> create(ObservableOnSubscribe<T> onSubscribe) {
        return new ValueStream<>(io.reactivex.Observable.create(onSubscribe));
    }
}
