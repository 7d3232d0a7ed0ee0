/*
 * Attaches side callbacks to a wrapped stream. Each callback runs before the signal it watches
 * passes downstream, and a callback that throws becomes an error downstream.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/** A stream that runs side callbacks for each value, error and completion of the stream it wraps. */
public class ir2<T> extends ar2<T> {
    public ir2(ObservableSource<T> source, Consumer<? super T> onNext, Consumer<? super Throwable> onError,
               Action onComplete) {
        super(Observable.wrap(source).doOnNext(onNext).doOnError(onError).doOnComplete(onComplete));
    }
}
