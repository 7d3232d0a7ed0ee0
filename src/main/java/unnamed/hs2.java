/*
 * Holds b, a stream built from a value known up front. On each subscription the mapper is applied
 * to that value, and the subscriber is attached to the stream the mapper returns.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;

/** Streams over a value that is already known. */
public final class hs2 {
    private hs2() {
    }

    /** The stream the mapper makes from the known value. */
    public static final class b<T, R> extends ar2<R> {
        @SuppressWarnings("unchecked")
        public b(Function<? super T, ? extends ObservableSource<? extends R>> mapper, T value) {
            super((ObservableSource<R>) ObservableScalarXMap.scalarXMap(value, mapper));
        }
    }
}
