/*
 * Adapters between these emitter interfaces and RxJava: a Maybe built from a subscribe action, an
 * emitter that forwards to an Observable emitter, and a save emitter that forwards to that one.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * The emitter side of {@link ReactiveSource#create}; an instance is a Maybe driven by the given
 * subscribe action (the notes screen wraps its save in one).
 */
public final class ReactiveSourceCreate<T> extends Maybe<T> {
    private final MaybeOnSubscribe<T> source;

    public ReactiveSourceCreate(MaybeOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        // A fresh Maybe.create runs the action for each observer, so every subscription repeats
        // it.
        Maybe.create(source).subscribe(observer);
    }

    /** Passes emitted values, the end and a failure on to the Rx emitter. */
    public static final class Emitter<T> implements SourceEmitter<T> {
        public final ObservableEmitter<T> emitter;

        public Emitter(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void emit(T value) {
            // Rx ignores onNext once the stream has completed, failed or been disposed.
            emitter.onNext(value);
        }

        @Override
        public void complete() {
            emitter.onComplete();
        }

        @Override
        public void fail(Throwable error) {
            emitter.onError(error);
        }
    }

    /** The emitter of a settings page's save. */
    public static final class SaveEmitter implements SaveRequest {
        public final Emitter<Boolean> emitter;

        public SaveEmitter(SourceEmitter<Boolean> emitter) {
            // Only the Emitter built by ReactiveSource.create fits here; any other SourceEmitter
            // fails with ClassCastException.
            this.emitter = (Emitter<Boolean>) emitter;
        }

        @Override
        public void emit(Boolean value) {
            // Each call passes straight through, so save results follow the same onNext,
            // onComplete and onError rules.
            emitter.emit(value);
        }

        @Override
        public void complete() {
            emitter.complete();
        }

        @Override
        public void fail(Throwable error) {
            emitter.fail(error);
        }
    }
}
