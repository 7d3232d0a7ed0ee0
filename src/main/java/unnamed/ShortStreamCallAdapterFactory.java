/*
 * A Retrofit CallAdapter.Factory that claims only return types written as ar2<T>. It rewrites the
 * type as Observable<T> and asks RxJava2's factory for an adapter. It then wraps that adapter so
 * each call's Observable is passed to ar2.of. Returning null tells Retrofit to try its next
 * factory.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Lets Retrofit services return {@link ar2}: the call runs as RxJava2's Observable, wrapped. */
public final class ShortStreamCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A raw ar2 with no type argument is declined too.
        if (getRawType(returnType) != ar2.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
        // A minimal Observable<inner> type, so the RxJava factory chooses the same adapter it
        // would for a method declared to return Observable.
        Type observableType = new ParameterizedType() {
            @Override public Type[] getActualTypeArguments() { return new Type[] {inner}; }
            @Override public Type getRawType() { return Observable.class; }
            @Override public Type getOwnerType() { return null; }
        };
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) rx.get(observableType, annotations, retrofit);
        if (delegate == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            // Taken from the delegate, so Retrofit converts the body exactly as it would for
            // Observable<T>.
            @Override public Type responseType() { return delegate.responseType(); }

            @SuppressWarnings("unchecked")
            @Override public Object adapt(Call<Object> call) {
                return ar2.of((ObservableSource<Object>) delegate.adapt(call));
            }
        };
    }
}
