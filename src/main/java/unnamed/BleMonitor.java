/*
 * Keeps at most fifty timestamped Bluetooth event strings behind one lock. initialize reads the
 * adapter state once and update reads it again. record tags each event with the current millis and
 * the last state read, so events recorded before any read are marked adapter off. getEvents hands
 * out a snapshot.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a short history of Bluetooth connection events for the diagnostics log: each event with the
 * time it happened and whether the adapter was on then.
 */
public final class BleMonitor {
    private static final int MAX_EVENTS = 50;

    private final ArrayDeque<String> events = new ArrayDeque<>();
    private boolean initialized;
    private boolean adapterEnabled;

    public synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            update(context);
        }
    }

    /** Reads the adapter state again. */
    public synchronized void update(Context context) {
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // No context, no manager or no adapter all count as off.
        adapterEnabled = adapter != null && adapter.isEnabled();
    }

    public synchronized void record(String event) {
        String entry = System.currentTimeMillis() + " " + event + (adapterEnabled ? "" : " (adapter off)");
        // At fifty entries the oldest is dropped first, so the 51st record removes the first one
        // and the size stays at MAX_EVENTS.
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(entry);
        Logger2.debug("[BLEM] %s", entry);
    }

    public synchronized List<String> getEvents() {
        // Returns a copy, so callers can iterate over it without the lock while record keeps
        // adding.
        return new ArrayList<>(events);
    }
}
