/*
 * Extends the bag with one debug line per added subscription, written to the owner's log when
 * there is one. It also adds static helpers that accept null or already-ended subscriptions.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/** The subscriptions of one owner (logged to its log), disposed together. */
public class Disposables extends DisposableBag {
    public final LogSink log;

    public Disposables(LogSink log) {
        this.log = log;
    }

    @Override
    public boolean add(Disposable disposable) {
        if (log != null) {
            log.debug("Tracking subscription " + disposable);
        }
        return super.add(disposable);
    }

    /** Drops and disposes every subscription of the bag; the bag stays usable. */
    public static void clear(DisposableBag bag) {
        // A null bag is skipped; unlike dispose, clear lets later add calls keep tracking
        // subscriptions.
        if (bag != null) {
            bag.clear();
        }
    }

    /** Ends one subscription; a missing or already ended one is left alone (settings screens). */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
