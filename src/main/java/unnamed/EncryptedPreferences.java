/*
 * A SharedPreferences that keeps each value in an ordinary private preference file as a sealed
 * string. The value is written as a one-letter type, a colon and its text, then encrypted with
 * AES-GCM under the StorageKey and Base64-encoded. Reads open and type-check that string, so a
 * value read with the wrong getter gives the default. Names and listeners go to the plain file
 * unchanged. Writes go through SealingEditor, which seals each put before handing it to the file's
 * own editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Preferences whose values are stored encrypted (AES-GCM with the master key); only strings,
 * booleans, ints, longs and floats are kept. A value that cannot be decrypted reads as absent.
 */
public final class EncryptedPreferences implements SharedPreferences {
    private final SharedPreferences store;
    private final StorageKey key;

    private EncryptedPreferences(SharedPreferences store, StorageKey key) {
        this.store = store;
        this.key = key;
    }

    /**
     * MODE_PRIVATE keeps the underlying file readable only by this app.
     */
    public static EncryptedPreferences create(Context context, String fileName, StorageKey key, String keyScheme, String valueScheme) {
        return new EncryptedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), key);
    }

    private String seal(String typed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Initialised without parameters, the cipher picks a fresh random IV for every value,
            // so sealing the same value twice gives different text.
            cipher.init(Cipher.ENCRYPT_MODE, key.key);
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(typed.getBytes(StandardCharsets.UTF_8));
            // Layout: one length byte, the IV, then the ciphertext with its tag. For example, a
            // 12-byte IV and "b:true" (6 bytes plus a 16-byte tag) give 1 + 12 + 22 = 35 bytes.
            byte[] all = new byte[1 + iv.length + body.length];
            all[0] = (byte) iv.length;
            System.arraycopy(iv, 0, all, 1, iv.length);
            System.arraycopy(body, 0, all, 1 + iv.length, body.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException failure) {
            // An encryption failure cannot be handled here, so it is rethrown unchecked and the
            // put fails.
            throw new IllegalStateException("Could not encrypt a preference", failure);
        }
    }

    /** "type:value", or null when absent or unreadable. */
    private String open(String name) {
        String sealed = store.getString(name, null);
        if (sealed == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(sealed, Base64.NO_WRAP);
            // The first byte says how many IV bytes follow, as seal wrote them.
            int ivLength = all[0];
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits and must match what seal's cipher appended; a wrong
            // key or changed data then fails in doFinal.
            cipher.init(Cipher.DECRYPT_MODE, key.key, new GCMParameterSpec(128, all, 1, ivLength));
            return new String(cipher.doFinal(all, 1 + ivLength, all.length - 1 - ivLength), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException unreadable) {
            // Bad Base64 throws IllegalArgumentException and a failed tag check a
            // GeneralSecurityException; both read as absent.
            Logger2.warn("Unreadable encrypted preference %s", name);
            return null;
        }
    }

    private String value(String name, char type) {
        String typed = open(name);
        // Returns the text after the type and colon only when the type letter matches. "i:42" read
        // as int gives "42"; read as string it gives null, and so the default.
        return typed != null && typed.charAt(0) == type ? typed.substring(2) : null;
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (String name : store.getAll().keySet()) {
            String typed = open(name);
            // Values that cannot be opened are left out of the map.
            if (typed == null) continue;
            String v = typed.substring(2);
            switch (typed.charAt(0)) {
                case 'b': all.put(name, Boolean.valueOf(v)); break;
                case 'i': all.put(name, Integer.valueOf(v)); break;
                case 'l': all.put(name, Long.valueOf(v)); break;
                case 'f': all.put(name, Float.valueOf(v)); break;
                default: all.put(name, v);
            }
        }
        return all;
    }

    @Override
    public String getString(String name, String defValue) {
        String v = value(name, 's');
        return v != null ? v : defValue;
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defValues) {
        // String sets are never stored here, so the default always comes back.
        return defValues;
    }

    @Override
    public int getInt(String name, int defValue) {
        String v = value(name, 'i');
        return v != null ? Integer.parseInt(v) : defValue;
    }

    @Override
    public long getLong(String name, long defValue) {
        String v = value(name, 'l');
        return v != null ? Long.parseLong(v) : defValue;
    }

    @Override
    public float getFloat(String name, float defValue) {
        String v = value(name, 'f');
        return v != null ? Float.parseFloat(v) : defValue;
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        String v = value(name, 'b');
        return v != null ? Boolean.parseBoolean(v) : defValue;
    }

    @Override
    public boolean contains(String name) {
        // Checks the plain file, so a name whose value cannot be decrypted still counts as
        // present.
        return store.contains(name);
    }

    @Override
    public Editor edit() {
        return new SealingEditor(store.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Listeners hear about changes to the underlying file, which uses the same names.
        store.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        store.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private final class SealingEditor implements Editor {
        private final Editor editor;

        SealingEditor(Editor editor) {
            this.editor = editor;
        }

        private Editor put(String name, char type, Object value) {
            // The value is turned to text by string concatenation, e.g. putFloat(1.5f) seals
            // "f:1.5" and putBoolean(true) seals "b:true".
            editor.putString(name, seal(type + ":" + value));
            return this;
        }

        @Override
        public Editor putString(String name, String value) {
            // A null string removes the name, as the SharedPreferences contract requires.
            return value == null ? remove(name) : put(name, 's', value);
        }

        @Override
        public Editor putStringSet(String name, Set<String> values) {
            throw new UnsupportedOperationException("String sets are not kept encrypted");
        }

        @Override
        public Editor putInt(String name, int value) {
            return put(name, 'i', value);
        }

        @Override
        public Editor putLong(String name, long value) {
            return put(name, 'l', value);
        }

        @Override
        public Editor putFloat(String name, float value) {
            return put(name, 'f', value);
        }

        @Override
        public Editor putBoolean(String name, boolean value) {
            return put(name, 'b', value);
        }

        @Override
        public Editor remove(String name) {
            editor.remove(name);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // commit writes synchronously and reports success; apply below queues the write and
            // returns at once.
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
