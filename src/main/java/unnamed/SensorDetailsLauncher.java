/*
 * Static pass-throughs to AppSettingsManager's companion that record a scan outcome; the private
 * constructor leaves the static methods as the only way in.
 */
package unnamed;

import android.content.Context;

/**
 * The scan screen's name for storing a scan's outcome: the last sensor exception and its time
 * (see {@link AppSettingsManager#setLastSasException}).
 */
public final class SensorDetailsLauncher {
    private SensorDetailsLauncher() {
    }

    public static void recordScanResult(Context context, AlarmReason reason, long timeMillis) {
        // Forwards its arguments unchanged, so the stored time is whatever the caller passes, not
        // the clock.
        AppSettingsManager.Companion.setLastSasException(context, reason, timeMillis);
    }

    /** Also stores how long the sensor asks to wait, counted from {@code startMillis}. */
    public static void recordScanResultWithDelay(Context context, AlarmReason reason, long startMillis, long waitMillis) {
        // Uses a different companion method, saveLastSasException, which receives both the start
        // time and the wait length.
        AppSettingsManager.Companion.saveLastSasException(context, reason, startMillis, waitMillis);
    }
}
