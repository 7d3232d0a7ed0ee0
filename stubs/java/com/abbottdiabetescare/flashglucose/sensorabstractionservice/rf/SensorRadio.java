// Stand-in for the Bluetooth radio of a streaming sensor (a device the app cannot have here).
// It plays the sensor's side of the link: once connected it sends one packet a minute, the
// memory image of the simulated sensor, which the library's processStreamingData decodes.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SensorRadio {
    public static final long PACKET_INTERVAL_MILLIS = 60_000L;

    private final SimulatedSensor sensor;
    private final BluetoothGattCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (connected) {
                callback.onCharacteristicChanged(null, null, packet(System.currentTimeMillis()));
                handler.postDelayed(this, PACKET_INTERVAL_MILLIS);
            }
        }
    };

    private SensorRadio(SimulatedSensor sensor, BluetoothGattCallback callback) {
        this.sensor = sensor;
        this.callback = callback;
    }

    /**
     * Connects to the generation-2 sensor with this Bluetooth address (bytes 2..7 of its tag id),
     * started at {@code startMillis}; packets reach {@code callback} on the main thread.
     */
    public static SensorRadio connect(Context context, byte[] address, long startMillis, BluetoothGattCallback callback) {
        byte[] uid = new byte[8];
        uid[0] = (byte) 0xE0;
        uid[1] = (byte) SimulatedSensor.FAMILY_GEN2;
        System.arraycopy(address, 0, uid, 2, Math.min(6, address.length));
        SimulatedSensor sensor = new NfcRfModule(context).load(uid);
        if (sensor.startMillis == 0) {
            sensor.startMillis = startMillis;
        }
        SensorRadio radio = new SensorRadio(sensor, callback);
        radio.connected = true;
        radio.handler.postDelayed(radio.tick, PACKET_INTERVAL_MILLIS);
        return radio;
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacks(tick);
    }

    public boolean isConnected() {
        return connected;
    }

    /** The packet the sensor sends at this time. */
    public byte[] packet(long nowMillis) {
        return sensor.image(nowMillis);
    }
}
