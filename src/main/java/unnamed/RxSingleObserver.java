/*
 * A subclass of this package's Disposable class that only forwards the success and error consumers
 * to it.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/** Takes the result of a settings page's save (see {@link Disposable}). */
public class RxSingleObserver<T> extends Disposable<T> {
    public RxSingleObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        super(onSuccess, onError);
    }
}
