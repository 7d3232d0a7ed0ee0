package unnamed;

import io.reactivex.disposables.CompositeDisposable;

/** A screen's subscriptions; {@link #disposed} tells whether the bag was disposed for good. */
public class DisposableBag extends CompositeDisposable {
    public volatile boolean disposed;

    @Override
    public void dispose() {
        disposed = true;
        super.dispose();
    }
}
