/*
 * Lets a preference-backed value, or any ObservableValue, be used where the account code expects a
 * ValueProvider.
 */
package unnamed;

import android.content.SharedPreferences;

/** A preference-backed value under the {@link ValueProvider} name the account code uses. */
public class AccountPreference<T> extends PreferenceValue<T> implements ValueProvider<T> {
    public AccountPreference(SharedPreferences preferences, String key, Class<T> type, T defaultValue) {
        super(preferences, key, type, defaultValue);
    }

    /** The value itself when it already is a {@link ValueProvider}, else a view that passes every call on. */
    public static <T> ValueProvider<T> wrap(final ObservableValue<T> value) {
        // Null is returned as null. A value that already implements ValueProvider is returned as
        // it is, so wrapping twice adds no second layer.
        if (value == null || value instanceof ValueProvider) {
            return (ValueProvider<T>) value;
        }
        // Each call reaches the wrapped value when it is made, so changes made through either
        // object are visible through both.
        return new ValueProvider<T>() {
            @Override public T get() { return value.get(); }
            @Override public void set(T v) { value.set(v); }
            @Override public boolean isSet() { return value.isSet(); }
            @Override public void clear() { value.clear(); }
            @Override public io.reactivex.Observable<T> observe() { return value.observe(); }
        };
    }
}
