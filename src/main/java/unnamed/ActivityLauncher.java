/*
 * Static entry points for starting screens. start passes its direction on to
 * CommonUtils.startActivityLogged. startForResult logs the intent itself and then starts the
 * screen directly, with no direction.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Starts screens and logs the start (see CommonUtils.startActivityLogged). */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Intent intent, Activity activity, int direction) {
        CommonUtils.startActivityLogged(intent, activity, direction);
    }

    /** Starts a screen whose result comes back under the given request code. */
    public static void startForResult(Intent intent, Activity activity, int requestCode) {
        Logger2.debug("StartingActivityForResult: %s", intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
