/*
 * Wraps an ObservableSource as an Observable and applies map, then hands the result to
 * EventStream. Nothing runs until subscription, and a mapper that throws ends the stream with an
 * error.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** The values of a stream, each passed through a mapper. */
public class MappedObservable<T, R> extends EventStream<R> {
    public MappedObservable(ObservableSource<T> source, Function<? super T, ? extends R> mapper) {
        super(io.reactivex.Observable.wrap(source).map(mapper));
    }
}
