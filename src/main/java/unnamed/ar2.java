/*
 * Wraps any ObservableSource as an Observable that forwards every subscription to it, so the
 * short-named operators can be chained. Each operator applies the matching RxJava operator to this
 * stream and rewraps the result through of. of reuses a stream that already is an ar2 instead of
 * wrapping it again. Nothing runs until a subscriber arrives, except in e, which subscribes and
 * blocks.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

/**
 * An Rx stream under the short name the settings pages and their callers use: it runs the
 * stream it wraps and adds the short operator names (q just, k fromCallable, x subscribeOn,
 * t observeOn, m doOnTerminate, r map, e blockingFirst, j takeUntil, a subscribe).
 */
public class ar2<T> extends io.reactivex.Observable<T> {
    public final ObservableSource<T> source;

    public ar2(ObservableSource<T> source) {
        this.source = source;
    }

    /** The stream itself when it already is one, else a wrapper over it. */
    @SuppressWarnings("unchecked")
    public static <T> ar2<T> of(ObservableSource<? extends T> source) {
        // An ar2, or a subclass such as fs, comes back unchanged; anything else gets a new
        // wrapper.
        return source instanceof ar2 ? (ar2<T>) source : new ar2<>((ObservableSource<T>) source);
    }

    public static <T> ar2<T> q(T value) {
        return of(just(value));
    }

    /** The value the callable gives, computed for each subscriber (typed by the caller). */
    @SuppressWarnings("unchecked")
    public static <T> ar2<T> k(Callable<?> callable) {
        // The cast is unchecked, so a value of the wrong type fails with ClassCastException only
        // where a subscriber uses it.
        return of(fromCallable((Callable<T>) callable));
    }

    /** A stream the given source emits into, once for each subscriber (typed by the caller). */
    @SuppressWarnings("unchecked")
    public static <T> ar2<T> k(io.reactivex.ObservableOnSubscribe<?> source) {
        return of(create((io.reactivex.ObservableOnSubscribe<T>) source));
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Each subscriber subscribes to the wrapped source afresh.
        source.subscribe(observer);
    }

    public final ar2<T> x(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    public final ar2<T> t(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    public final ar2<T> m(io.reactivex.functions.Action action) {
        return of(doOnTerminate(action));
    }

    /** map, under the other short names the code uses. */
    public final <R> ar2<R> n(Function<? super T, ? extends R> mapper) {
        return r(mapper);
    }

    public final <R> ar2<R> l(Function<? super T, ? extends R> mapper) {
        return r(mapper);
    }

    public final <R> ar2<R> r(Function<? super T, ? extends R> mapper) {
        return of(map(mapper));
    }

    /** The values delivered on the main thread, as a save result. */
    public final RxSingle<T> observeOn(RxSchedulers.MainThread target) {
        // Returns an RxSingle over the observeOn stream, which delivers values on the scheduler
        // held by target.
        return new RxSingle<>(observeOn(target.scheduler));
    }

    public final T e() {
        // Blocks the calling thread until the first value arrives. An empty stream throws
        // NoSuchElementException, and an error surfaces as an exception.
        return blockingFirst();
    }

    public final ar2<T> j(ObservableSource<?> other) {
        // Passes values through until other emits, then completes.
        return of(takeUntil(other));
    }

    /** The latest values of two streams, combined each time either emits. */
    public static <A, B, R> ar2<R> g(ObservableSource<? extends A> first, ObservableSource<? extends B> second,
                                     io.reactivex.functions.BiFunction<? super A, ? super B, ? extends R> combiner) {
        // Emits nothing until both sources have emitted. For example, 1 from first and then "a"
        // from second gives combiner(1, "a"), and a later 2 from first gives combiner(2, "a").
        return of(combineLatest(first, second, combiner));
    }

    public final void a(Observer<? super T> observer) {
        subscribe(observer);
    }
}
