package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

/** A stream subscriber made of a value callback and an error callback (short name used by the screens). */
public class q32<T> extends LambdaObserver<T> {
    public q32(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        super(onNext, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
