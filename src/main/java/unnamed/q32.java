/*
 * Adds only a constructor, which passes the value and error callbacks unchanged to
 * unnamed.Disposable.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/**
 * A stream subscriber made of a value callback and an error callback (short name used by the
 * screens). It holds its subscription, so disposing it ends the stream.
 */
public class q32<T> extends unnamed.Disposable<T> {
    public q32(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        super(onNext, onError);
    }
}
