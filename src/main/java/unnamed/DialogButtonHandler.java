/*
 * Button action that opens the system notification settings page for the calling app.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Kind 2: the notifications-are-off dialog's OK opens the app's notification settings. */
public final class DialogButtonHandler implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;
    public final Activity activity;

    public DialogButtonHandler(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // EXTRA_APP_PACKAGE names this app's package, so settings open on its page. The dialog
        // itself is not dismissed here, and which is ignored.
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        return Unit.INSTANCE;
    }
}
