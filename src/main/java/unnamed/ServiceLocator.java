package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission look-ups for code without an activity. */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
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
