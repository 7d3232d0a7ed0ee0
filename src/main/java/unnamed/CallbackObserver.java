/*
 * A public concrete subclass of Disposable that passes both callbacks unchanged to the Disposable
 * constructor.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/** A subscription handing each value to onNext and a failure to onError (see {@link Disposable}). */
public class CallbackObserver<T> extends Disposable<T> {
    public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        super(onNext, onError);
    }
}
