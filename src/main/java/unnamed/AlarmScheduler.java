/*
 * Static helpers for exact alarm scheduling and sensor generation checks, plus two device
 * measurements. scheduleExact hands a PendingIntent to AlarmManager as a wall-clock wake-up alarm
 * that may fire during idle. The serial checks look only at the first character of the serial.
 * isLibre2 reads the serial of the last started or joined sensor from the package-named
 * preferences and applies the same first-character check.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/** Sets exact wake-up alarms. */
public final class AlarmScheduler {
    private AlarmScheduler() {
    }

    /** The second-generation logo is shown while the app streams from a sensor (alarms possible). */
    public static boolean useAlternateLogo(Context context) {
        return com.torvodor.app.core.App.streamingActive;
    }

    /** Free bytes in the app's internal storage. */
    public static long getAvailableBytes(Context context) {
        android.os.StatFs stat = new android.os.StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes();
    }

    /** Device pixels for a size in density-independent pixels. */
    public static int dpToPx(Context context, float dp) {
        // Example: 48 dp on a screen of density 2.75 gives 132 px; Math.round rounds a half up.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Fires the intent at the given time (UTC millis), even in idle mode. */
    public static void scheduleExact(Context context, String tag, PendingIntent intent, long millis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger2.debug("%s: exact alarm at %d", tag, millis);
        // RTC_WAKEUP takes wall-clock millis and wakes the device; the platform may still space
        // out idle-allowed alarms.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, intent);
    }
    /** Second-generation sensors (serial starting with "3") can stream and raise alarms. */
    public static boolean isSerialConfigured(String serial) {
        // Only the first character counts: a serial starting with 3 gives true, and one starting
        // with 0, any other serial and null give false.
        return serial != null && serial.startsWith("3");
    }

    /** A serial of a known sensor generation ("0" first, "3" second). */
    public static boolean isValid(String serial) {
        // null and every serial whose first character is neither 0 nor 3 fail.
        return serial != null && (serial.startsWith("0") || serial.startsWith("3"));
    }

    /** Whether the sensor this app started or joined last is a second-generation sensor. */
    public static boolean isLibre2(Context context) {
        // Reads the same file and key the sensor region of AppComponent keeps the active serial
        // under; an absent key gives null and so false.
        return isSerialConfigured(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("active_sensor_serial_number", null));
    }

    /** Same as AlarmNavigator.hasCompatibleSensors. */
    public static boolean hasCompatibleSensors() {
        return AlarmNavigator.hasCompatibleSensors();
    }

    /** Same as AlarmNavigator.isLearnMoreEnabled. */
    public static boolean isLearnMoreEnabled() {
        return AlarmNavigator.isLearnMoreEnabled();
    }
}
