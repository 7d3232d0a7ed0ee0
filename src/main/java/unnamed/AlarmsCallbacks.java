/*
 * Static handlers the alarm screens call with their results; both end the same way, refreshing the
 * alarm availability and then running the helper's redraw.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;

/** Results that come back to the alarm screens: a detail screen closed, or a permission was answered. */
public final class AlarmsCallbacks {
    private AlarmsCallbacks() {
    }

    /** A detail or system settings screen closed: settings and availability are read again. */
    public static void handleActivityResult(AlarmsCallbackHelper helper, int requestCode, int resultCode, Intent data) {
        // Settings are loaded before the state is refreshed, so availability is worked out from
        // the values just read.
        helper.alarms.loadSettings();
        helper.alarms.refreshAlarmState();
        helper.refresh.run();
    }

    /** The nearby-devices (Bluetooth connect) answer decides whether alarms can use the sensor link. */
    public static void handlePermissionsResult(AlarmsCallbackHelper helper, int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays in step and stops at the shorter; other permissions are passed over,
        // and a denied answer stores false.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if ("android.permission.BLUETOOTH_CONNECT".equals(permissions[i])) {
                helper.alarms.setBluetoothConnectGranted(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
        // Runs even when the answer held no Bluetooth connect permission.
        helper.alarms.refreshAlarmState();
        helper.refresh.run();
    }
}
