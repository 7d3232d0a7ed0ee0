/*
 * Builds an Observable from a callback and wraps it through the superclass constructor. create
 * casts the callback to ObservableOnSubscribe, so the callback must implement that interface or
 * ClassCastException follows.
 */
package unnamed;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

/** A stream whose values a subscribe callback emits, once per subscriber. */
public class EventSource<T> extends ar2<T> {
    public EventSource(ObservableSource<T> source) {
        super(source);
    }

    @SuppressWarnings("unchecked")
    public static <T> EventSource<T> create(Listener.ListenerCallback onSubscribe) {
        return new EventSource<>(io.reactivex.Observable.create((ObservableOnSubscribe<T>) (ObservableOnSubscribe<?>) onSubscribe));
    }
}
