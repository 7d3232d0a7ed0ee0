/*
 * Builds a concatMap stream. Each source value is mapped to an inner stream, each inner stream is
 * subscribed only after the previous one completes, and bufferSize values are fetched ahead.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.util.ErrorMode;

/**
 * Each value of the source mapped to a stream, the streams run one after the other. errorMode 1
 * fails at once, 2 at the end of the current inner stream, 3 after all of them.
 */
public final class dr2<T, R> extends ar2<R> {
    public dr2(ObservableSource<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper,
            int bufferSize, int errorMode) {
        // Any errorMode other than 2 or 3, such as 0 or 1, falls to IMMEDIATE.
        super(new ObservableConcatMap<T, R>(source, mapper, bufferSize,
                errorMode == 3 ? ErrorMode.END : errorMode == 2 ? ErrorMode.BOUNDARY : ErrorMode.IMMEDIATE));
    }
}
