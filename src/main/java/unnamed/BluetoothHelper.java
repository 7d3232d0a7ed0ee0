/*
 * Static record of the last-seen Bluetooth state. refresh polls the default adapter and raises
 * refreshScreenRequired only when the state flips. reset assumes enabled and always raises the
 * flag. Nothing in this class clears the flag.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

/** The phone's Bluetooth on/off state as the glucose screens and alarms last saw it. */
public final class BluetoothHelper {
    public static boolean disabled;
    /** Set when the state changed and the sensor status screen should redraw. */
    public static boolean refreshScreenRequired;
    private static final BluetoothHelper INSTANCE = new BluetoothHelper();

    private BluetoothHelper() {
    }

    public static BluetoothHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the adapter state again. */
    public static void refresh() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone with no Bluetooth adapter counts as disabled.
        boolean nowDisabled = adapter == null || !adapter.isEnabled();
        // For example, disabled false with the adapter now off sets the flag, and a second off
        // reading leaves it untouched.
        if (nowDisabled != disabled) {
            refreshScreenRequired = true;
        }
        disabled = nowDisabled;
    }

    public static void reset() {
        disabled = false;
        refreshScreenRequired = true;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() {
        return !disabled;
    }
}
