/*
 * Holds one shared constant, read from RxJava's Flowable.bufferSize once when the class is loaded.
 */
package unnamed;

/** Stream defaults. */
public final class ObservableUtils {
    private ObservableUtils() {
    }

    /** The buffer size combining operators use. */
    public static final int defaultValue = io.reactivex.Flowable.bufferSize();
}
