/*
 * Applies a mapper to every value of a wrapped source. The mapper is either a typed RxJava
 * Function or a Consumer2 whose result is cast to R.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** The stream of the mapped values of another stream. */
public class xr2<T, R> extends ar2<R> {
    @SuppressWarnings("unchecked")
    public xr2(ObservableSource<T> source, Function<? super T, ? extends R> mapper) {
        super(Observable.wrap(source).map((Function<T, R>) mapper));
    }

    /** For the screens' multi-purpose mappers, whose result type the caller names. */
    @SuppressWarnings("unchecked")
    public xr2(ObservableSource<T> source, Consumer2 mapper) {
        // If the mapper returns null, map signals a NullPointerException. A result of the wrong
        // type fails only where it is used.
        super(Observable.wrap(source).map(value -> (R) mapper.apply(value)));
    }
}
