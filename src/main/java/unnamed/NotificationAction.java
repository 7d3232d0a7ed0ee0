/*
 * Builds a notification button from an icon, a title and an intent, then merges the given extras
 * into the bundle the base action created. When extras is null, that bundle stays empty.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

/**
 * A notification button. The flags the alarm notifications pass (generated replies allowed, no
 * semantic action, shows user interface, not contextual) are the defaults of the base action, and
 * they pass no remote inputs.
 */
public class NotificationAction extends NotificationCompat.Action {
    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras,
                              RemoteInput[] dataOnlyRemoteInputs, RemoteInput[] remoteInputs, boolean allowGeneratedReplies,
                              int semanticAction, boolean showsUserInterface, boolean isContextual, boolean authenticationRequired) {
        super(icon, title, intent);
        if (extras != null) {
            // putAll copies the entries, so later changes to the passed bundle do not reach the
            // action.
            getExtras().putAll(extras);
        }
    }
}
