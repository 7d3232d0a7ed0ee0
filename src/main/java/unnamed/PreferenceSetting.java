/*
 * Adds no behaviour of its own; storage comes from PreferenceValue, and the extra interfaces let
 * one object go wherever any of them is expected.
 */
package unnamed;

import android.content.SharedPreferences;

/** A setting kept in the shared preferences under one key; usable under each name pages give it. */
public class PreferenceSetting<T> extends PreferenceValue<T> implements ValueProvider<T>, StoredValue<T>, SelectionPreference<T>, EventSubject<T> {
    public PreferenceSetting(SharedPreferences preferences, String key, Class<T> type, T defaultValue) {
        super(preferences, key, type, defaultValue);
    }
}
