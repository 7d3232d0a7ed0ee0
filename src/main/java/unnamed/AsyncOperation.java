/*
 * Wraps an RxJava Single so callers can chain where work runs, where the result arrives and what
 * runs at the end. Each step returns a new wrapper and leaves the old one unchanged, and subscribe
 * starts the chain.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.functions.Action;

/** One background result, built step by step (where it runs, where it is delivered, what runs after). */
public class AsyncOperation<T> {
    protected final Single<T> single;

    public AsyncOperation(Single<T> single) {
        this.single = single;
    }

    public AsyncOperation<T> runOn(Scheduler scheduler) {
        return new AsyncOperation<>(single.subscribeOn(scheduler));
    }

    public AsyncOperation<T> deliverOn(Scheduler scheduler) {
        return new AsyncOperation<>(single.observeOn(scheduler));
    }

    /**
     * The action runs after success, error or disposal; when it is added after deliverOn, success
     * and error reach it on the delivery scheduler.
     */
    public AsyncOperation<T> doFinally(Action action) {
        return new AsyncOperation<>(single.doFinally(action));
    }

    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
