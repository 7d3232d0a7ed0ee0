/*
 * A static pass-through to PendingIntent.getActivities; the last intent in the array is the screen
 * shown, and the earlier ones form the back stack beneath it.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Pending intents that start a stack of screens. */
public final class PendingIntentFactory {
    private PendingIntentFactory() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static PendingIntent getActivities(Context context, int requestCode, Intent[] intents, int flags, Bundle options) {
            return PendingIntent.getActivities(context, requestCode, intents, flags, options);
        }
    }
}
