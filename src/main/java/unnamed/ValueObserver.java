/*
 * Routes each LiveData change to onResultReady, so implementers write only that one method.
 */
package unnamed;

/** Observes a live value; the change arrives as onResultReady. */
public interface ValueObserver extends androidx.lifecycle.Observer<Object> {
    void onResultReady(Object value);

    @Override
    default void onChanged(Object value) {
        onResultReady(value);
    }
}
