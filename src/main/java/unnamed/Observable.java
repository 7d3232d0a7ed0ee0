/*
 * Exposes an RxJava source as the settings pages' stream type. The constructor only passes the
 * source to the base class.
 */
package unnamed;

import io.reactivex.ObservableSource;

/** A stream the settings pages hand out (see {@link ar2} for its short operator names). */
public class Observable<T> extends ar2<T> {
    public Observable(ObservableSource<T> source) {
        super(source);
    }
}
