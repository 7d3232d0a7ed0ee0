/*
 * Builds a stream from a callback: create wraps the Rx emitter, so the callback sees only emit,
 * complete and fail.
 */
package unnamed;

import io.reactivex.ObservableSource;

/** A stream whose values a callback emits when it is subscribed to. */
public class ReactiveSource<T> extends ar2<T> {
    /** Runs for each subscriber with an emitter for it. */
    public interface OnSubscribe<T> {
        void subscribe(SourceEmitter<T> emitter) throws Exception;
    }

    public ReactiveSource(ObservableSource<T> source) {
        super(source);
    }

    public static <T> ReactiveSource<T> create(OnSubscribe<T> onSubscribe) {
        // Observable.create runs the callback again for every subscriber, and an exception it
        // throws reaches that subscriber as onError.
        return new ReactiveSource<>(io.reactivex.Observable.<T>create(
                emitter -> onSubscribe.subscribe(new ReactiveSourceCreate.Emitter<>(emitter))));
    }
}
