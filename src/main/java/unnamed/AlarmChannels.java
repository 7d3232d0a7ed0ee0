/*
 * Decides, from the system's notification channel state, whether the fixed low alarm channel can
 * be used.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Which notification channel the fixed low alarm may use. */
public final class AlarmChannels {
    private AlarmChannels() {
    }

    /** The fixed low channel is used when it exists and the user has not silenced it. */
    public static boolean shouldUseFixedLowChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // A missing NotificationManager and a channel that was never created both give null here,
        // so the answer is false. A created channel that the user set to IMPORTANCE_NONE also
        // gives false.
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel("fixedLowGlucoseAlarmChannelId");
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
