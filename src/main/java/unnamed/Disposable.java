/*
 * Subscribes to an RxJava stream with two callbacks and is itself the handle that cancels it. The
 * object is an AtomicReference holding the upstream subscription. That reference becomes the
 * DISPOSED marker once the stream ends, fails or is disposed, and isDisposed only compares against
 * that marker. From then on values are ignored and further errors go to the global RxJavaPlugins
 * handler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A subscription that hands each value to onNext and a failure to onError; disposing it stops
 * the values.
 */
public class Disposable<T> extends AtomicReference<io.reactivex.disposables.Disposable>
        implements Observer<T>, io.reactivex.disposables.Disposable {
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;

    public Disposable(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // setOnce accepts only the first subscription; a second one is disposed and reported
        // instead of replacing it.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T value) {
        if (isDisposed()) {
            return;
        }
        try {
            onNext.accept(value);
        } catch (Throwable e) {
            // A throwing onNext callback first cancels the upstream, then is reported through
            // onError as if the stream had failed.
            Exceptions.throwIfFatal(e);
            get().dispose();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isDisposed()) {
            RxJavaPlugins.onError(e);
            return;
        }
        // Marked disposed before the callback runs, so values arriving during or after it are
        // dropped.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onError.accept(e);
        } catch (Throwable inner) {
            Exceptions.throwIfFatal(inner);
            // If the error callback itself throws, both failures go to the global handler
            // together.
            RxJavaPlugins.onError(new CompositeException(e, inner));
        }
    }

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
