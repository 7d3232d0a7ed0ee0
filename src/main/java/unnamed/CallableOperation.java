/*
 * Wraps the callable in Single.fromCallable, so it runs on each subscription rather than at
 * construction.
 */
package unnamed;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/** An {@link AsyncOperation} whose result is computed by a callable when subscribed. */
public class CallableOperation<T> extends AsyncOperation<T> {
    public CallableOperation(Callable<T> callable) {
        super(Single.fromCallable(callable));
    }
}
