/*
 * Maps one preference key to a typed value. get reads with the getter for the declared class, set
 * picks the writer from the value's runtime class, and observe re-reads whenever the preferences
 * report that key changed.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.reactivex.Observable;

/**
 * An {@link ObservableValue} kept in SharedPreferences under one key. Booleans, numbers and
 * strings are stored as such, enums by name, anything else as JSON.
 */
public class PreferenceValue<T> implements ObservableValue<T> {
    private static final Gson GSON = new Gson();
    public final SharedPreferences preferences;
    public final String key;
    public final T defaultValue;
    private final Class<T> type;
    /** The full (generic) type JSON values are read as. */
    private final java.lang.reflect.Type jsonType;

    public PreferenceValue(SharedPreferences preferences, String key, Class<T> type, T defaultValue) {
        this(preferences, key, type, type, defaultValue);
    }

    /** A value stored as JSON whose type has type arguments (e.g. a range of floats). */
    public PreferenceValue(SharedPreferences preferences, String key, Class<T> type, java.lang.reflect.Type jsonType, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.type = type;
        this.jsonType = jsonType;
        this.defaultValue = defaultValue;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T get() {
        // An absent key gives the default; this check must come first because the primitive
        // getters' own fallbacks are fixed at false or 0.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        if (type == Boolean.class) return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        if (type == Integer.class) return (T) Integer.valueOf(preferences.getInt(key, 0));
        if (type == Long.class) return (T) Long.valueOf(preferences.getLong(key, 0L));
        if (type == Float.class) return (T) Float.valueOf(preferences.getFloat(key, 0f));
        String stored = preferences.getString(key, null);
        if (stored == null || type == String.class) return (T) stored;
        if (type.isEnum()) {
            try {
                return (T) Enum.valueOf((Class) type, stored);
            } catch (IllegalArgumentException unknownName) {
                return defaultValue;
            }
        }
        // Decoded with jsonType so generic values keep their type arguments; malformed JSON makes
        // Gson throw.
        return GSON.fromJson(stored, jsonType);
    }

    @Override
    public void set(T value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing null removes the key, so a later get returns the default rather than null.
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Enum) editor.putString(key, ((Enum<?>) value).name());
        else editor.putString(key, GSON.toJson(value));
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate get already sees it.
        editor.apply();
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    @Override
    public void clear() {
        preferences.edit().remove(key).apply();
    }

    /** The current value, then the value after each change of this key (null values are skipped). */
    @Override
    public Observable<T> observe() {
        // One listener is registered for each subscriber and removed when that subscription is
        // disposed.
        Observable<String> changedKeys = Observable.create(emitter -> {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, changed) -> {
                if (key.equals(changed)) emitter.onNext(changed);
            };
            preferences.registerOnSharedPreferenceChangeListener(listener);
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
        });
        // startWith seeds the stream with the current value; each change calls get twice, once for
        // the null filter and once for the mapped value.
        return changedKeys.startWith(key).filter(k -> get() != null).map(k -> get());
    }
}
