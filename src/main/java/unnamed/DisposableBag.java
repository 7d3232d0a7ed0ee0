/*
 * Collects a screen's subscriptions in a CompositeDisposable so they can be ended together, either
 * for now with clear or for good with dispose. isDisposed reports only the bag's own flag.
 */
package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A screen's subscriptions; {@link #disposed} tells whether the bag was disposed for good. */
public class DisposableBag implements Disposable {
    private final CompositeDisposable bag = new CompositeDisposable();
    public volatile boolean disposed;

    public boolean add(Disposable disposable) {
        return bag.add(disposable);
    }

    /** Disposes the subscriptions so far; the bag stays usable. */
    public void clear() {
        bag.clear();
    }

    @Override
    public void dispose() {
        disposed = true;
        // After this, CompositeDisposable.add disposes any newly added subscription at once and
        // returns false.
        bag.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
