/*
 * Wraps MultiDex.install for a context; on platforms with built-in multidex support the library
 * call does nothing.
 */
package unnamed;

import android.content.Context;

import androidx.multidex.MultiDex;

/** Installs the app's secondary dex files on phones without native multidex. */
public final class DexInstaller {
    private DexInstaller() {
    }

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
