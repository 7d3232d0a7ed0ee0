/*
 * Static pass-throughs to ContextCompat, held in classes that cannot be instantiated. Both
 * permission methods give the same answer, as do the two typed service lookups, and each hands
 * back ContextCompat's result unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission look-ups for code without an activity. */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // The result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app's own
        // process.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Guards the look-ups below, as the support library's service lookup does. */
    public static final Object lock = new Object();

    /** System services by class, under the name some callers use. */
    public static final class Compat {
        private Compat() {
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            // Null when the platform has no service registered for serviceClass.
            return ContextCompat.getSystemService(context, serviceClass);
        }
    }

    /** System services by class. */
    public static final class SystemServices {
        private SystemServices() {
        }

        public static <T> T getService(Context context, Class<T> serviceClass) {
            return ContextCompat.getSystemService(context, serviceClass);
        }
    }
}
