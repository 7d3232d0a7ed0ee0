/*
 * A static pass-through: putLaunchExtras forwards all four arguments to
 * CommonHelpers.addLaunchExtras and returns that method's intent.
 */
package unnamed;

import android.content.Intent;

/** The setup screens' name for the launch-extras helper in {@link CommonHelpers}. */
public final class IntentUtils {
    private IntentUtils() {}

    public static Intent putLaunchExtras(Intent intent, int launchType, String caller, int requestCode) {
        return CommonHelpers.addLaunchExtras(intent, launchType, caller, requestCode);
    }
}
