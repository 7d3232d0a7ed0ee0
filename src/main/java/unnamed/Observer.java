/*
 * One type serves as both a LiveData observer and an Rx mapping function. By default onChanged
 * forwards to showPasswordError, which does nothing, so overriding one of the two is needed for
 * changes to have any effect.
 */
package unnamed;

/**
 * Observes a live value and maps stream values (apply). A dispatcher overrides onChanged, or
 * showPasswordError where its change is a password check result.
 */
public interface Observer extends androidx.lifecycle.Observer<Object>, io.reactivex.functions.Function<Object, Object> {
    @Override
    default void onChanged(Object value) {
        showPasswordError(value);
    }

    default void showPasswordError(Object isInvalid) {
    }
}
