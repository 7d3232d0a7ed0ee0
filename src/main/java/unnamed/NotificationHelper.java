/*
 * Looks up the system notification manager once and posts notifications through it by tag, always
 * with id 0.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Access to the phone's notification manager. */
public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // The lookup can give null, and then post does nothing.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the notification under a tag (id 0), replacing an earlier one with the same tag. */
    public void post(String tag, android.app.Notification notification) {
        if (notificationManager != null) {
            notificationManager.notify(tag, 0, notification);
        }
    }
}
