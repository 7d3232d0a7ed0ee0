/*
 * Static pass-throughs to ActivityCompat; the answer to requestPermissions arrives in the
 * activity's onRequestPermissionsResult with the same request code, which is how that callback
 * tells requests apart.
 */
package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Runtime permission requests. */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Whether to explain a permission before asking again. */
    public static final class RationaleApi {
        private RationaleApi() {
        }

        public static boolean shouldShowRationale(Activity activity, String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
    }
}
