/*
 * A static pass-through to CommonUtils.startActivityLogged: intent, activity and direction go on
 * unchanged, exactly as in ActivityLauncher.start.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** The scan screen's name for starting a screen with the logged transition (see {@link CommonUtils}). */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    public static void startActivityLogged(Intent intent, Activity activity, int direction) {
        CommonUtils.startActivityLogged(intent, activity, direction);
    }
}
