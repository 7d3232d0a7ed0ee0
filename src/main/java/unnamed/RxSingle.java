/*
 * A subclass of ar2 that only forwards its ObservableSource to the ar2 constructor.
 */
package unnamed;

import io.reactivex.ObservableSource;

/** The result of a settings page's save: one value, then the end. */
public class RxSingle<T> extends ar2<T> {
    public RxSingle(ObservableSource<T> source) {
        super(source);
    }
}
