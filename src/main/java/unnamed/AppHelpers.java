/*
 * Signs the user out through App.statusMonitor, runs the caller's session-ending action, and
 * restarts HomeActivity in a fresh task. Also reads the contact opt-in flag from
 * App.appPreferences.
 */
package unnamed;

import com.torvodor.app.core.App;

/** Sign-out and version helpers of the account screens. */
public final class AppHelpers {
    private AppHelpers() {
    }

    /** A version number as "major.minor.patch". */
    public static final java.util.regex.Pattern VERSION_PATTERN = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

    /**
     * Signs the user out: the app turns accountless (the token is kept as the previous one and the
     * server is told), the session ends, and the app starts again from its first screen.
     */
    public static void performLogout(android.app.Activity activity, Action<kotlin.Unit> endSession) {
        // The accountless state is set before the session action runs and before the restart.
        App.statusMonitor.setAccountless(true);
        if (endSession != null) {
            endSession.invoke();
        }
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to a signed-in screen. The calling activity is also finished.
        activity.startActivity(new android.content.Intent(activity, com.torvodor.app.ui.HomeActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** Whether the user agreed to be contacted (stored with the account data). */
    public static boolean hasContactOptIn(android.content.Context context) {
        // Missing preferences read as no opt-in.
        return App.appPreferences != null && App.appPreferences.getBoolean("contact_opt_in", false);
    }
}
