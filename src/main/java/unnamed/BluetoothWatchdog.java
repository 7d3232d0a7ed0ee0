/*
 * A receiver that registers itself on the App in its constructor for adapter state broadcasts.
 * Each broadcast stores the new state and recomputes App.bleReady as true only when the adapter is
 * on while streaming is active.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvodor.app.core.App;

/** Watches the phone's Bluetooth switch and notes when streaming loses or regains its radio. */
public class BluetoothWatchdog extends BroadcastReceiver {
    /**
     * Holds ERROR until the first broadcast arrives. It is volatile so that a thread reading it
     * sees the last write.
     */
    public volatile int lastState = BluetoothAdapter.ERROR;

    public BluetoothWatchdog(App app) {
        app.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // A change of App.streamingActive alone does not reach bleReady through this receiver;
        // only the next state broadcast does.
        App.bleReady = lastState == BluetoothAdapter.STATE_ON && App.streamingActive;
        Logger2.info("[WatchDog] Bluetooth state %d, streaming ready %s", lastState, App.bleReady);
    }

    @Override
    public String toString() {
        return "BluetoothWatchdog(state=" + lastState + ")";
    }
}
