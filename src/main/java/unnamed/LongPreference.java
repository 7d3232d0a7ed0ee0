/*
 * Reads a long preference through PreferenceValue with default 0. read turns a null from get into
 * 0, so callers always get a primitive.
 */
package unnamed;

import android.content.SharedPreferences;

/** A long kept in SharedPreferences under one key; {@link #read()} gives 0 while it is unset. */
public class LongPreference extends PreferenceValue<Long> {
    public LongPreference(SharedPreferences preferences, String key) {
        super(preferences, key, Long.class, 0L);
    }

    public long read() {
        Long value = get();
        return value == null ? 0L : value;
    }
}
