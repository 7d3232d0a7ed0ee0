/*
 * Fixed settings for the encrypted preferences file, plus a master key that the constructor
 * fetches or creates once.
 */
package unnamed;

import android.content.Context;

/** Where the encrypted preferences live and which key and schemes protect them. */
public final class SecurePreferencesConfig {
    public final Context context;
    public final String fileName = "secure_preferences";
    public final String keyScheme = "PLAIN";
    public final String valueScheme = "AES256_GCM";
    /** Null when the phone's key store cannot give a key; then there is no encrypted store. */
    public final StorageKey masterKey;

    public SecurePreferencesConfig(Context context) {
        this.context = context;
        StorageKey key;
        try {
            key = StorageKey.getOrCreate("torvodor_master_key");
        } catch (Exception noKeyStore) {
            Logger2.warn("No key store for encrypted preferences: %s", noKeyStore.toString());
            key = null;
        }
        this.masterKey = key;
    }
}
