/*
 * Thin wrapper over SharedPreferences for integer reads.
 */
package unnamed;

import android.content.SharedPreferences;

/** The app's shared preferences as the object graph hands them out; integers default to 0. */
public final class ReactivePreferences {
    public static final Integer DEFAULT_INTEGER = 0;

    public final SharedPreferences preferences;

    public ReactivePreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getInteger(String key) {
        // An absent key yields 0; SharedPreferences throws ClassCastException if the key holds a
        // value that is not an integer.
        return preferences.getInt(key, DEFAULT_INTEGER);
    }
}
