/*
 * The constructor loads the saved sensor state from preferences, and saveSensorData and
 * setStreamingEnabled write it back. connect either connects and starts the foreground service or
 * stops both, depending on whether streaming ends up enabled. connectNow, which that service also
 * calls, opens the radio with gattCallback and starts a one-minute signal-loss check on the main
 * thread. The callback queues each packet to a single worker thread that runs StreamingPacketTask.
 * Read errors go through handleStreamingError, which records a reason and turns streaming off when
 * the sensor has ended.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.SensorRadio;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.services.AlarmBLEService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Bluetooth link to the streaming sensor. It keeps which sensor to stream from (serial and
 * radio address, in the "streaming_sensor" preferences), holds the connection while the app runs
 * (inside {@link AlarmBLEService}), turns each packet into a reading through the sensor runtime
 * ({@link StreamingPacketTask}) and watches for signal loss once a minute.
 */
public class StreamingService {
    /**
     * This is also the delay before the first check after connectNow, so the first signal-loss
     * check comes one minute after connecting.
     */
    public static final long TICK_MILLIS = 60_000L;

    public final App app;
    /**
     * This holds the same App object as app and context, because the constructor sets all three
     * from one argument.
     */
    public final App service;
    public final Context context;
    public final SensorSession sensorSession;
    public final AlarmSettings glucoseStore;
    public SettingsStore analytics;
    public final SharedPreferences preferences;
    public final int securityGeneration = Sensor.SECURITY_GENERATION_2;
    public int streamingContext;
    /**
     * Set by connectNow; it is null when the phone has no Bluetooth adapter.
     */
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    /**
     * Non-null while a link is open: connectNow skips a second connect while it is set, and
     * resetConnection disconnects it and clears it.
     */
    public SensorRadio radio;
    public String serialNumber;
    /**
     * An empty array means there is no sensor to stream from. canConnect checks its length, and
     * both the constructor and saveSensorData leave an empty array rather than null.
     */
    public byte[] bleAddress = new byte[0];
    public boolean streamingEnabled;
    /**
     * Tied to the main looper, so the signal-loss checks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread handles packets one at a time, in the order they arrive.
     */
    private final ExecutorService packetExecutor = Executors.newSingleThreadExecutor();

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Moves the packet work off the Bluetooth callback thread; value holds the
            // characteristic's new bytes.
            packetExecutor.execute(new StreamingPacketTask(StreamingService.this, value));
        }
    };

    private final Runnable signalLossTick = new Runnable() {
        @Override
        public void run() {
            glucoseStore.checkSignalLoss(Clock.now().getTime());
            // Re-posting makes the check repeat every minute until resetConnection, or the next
            // connectNow, removes it.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public StreamingService(App app, SensorSession sensorSession, AlarmSettings glucoseStore) {
        this.app = app;
        this.service = app;
        this.context = app;
        this.sensorSession = sensorSession;
        this.glucoseStore = glucoseStore;
        this.preferences = app.getSharedPreferences("streaming_sensor", Context.MODE_PRIVATE);
        serialNumber = preferences.getString("serial", null);
        // An empty default makes hexToBytes return an empty array, so canConnect stays false until
        // a sensor is saved.
        String address = preferences.getString("address", "");
        bleAddress = hexToBytes(address);
        streamingEnabled = preferences.getBoolean("enabled", false);
    }

    /** Starts the foreground service that holds the link, when there is a sensor to stream from. */
    public void start() {
        // Without a saved serial and address, or with streaming off, no service is started.
        if (!canConnect()) {
            return;
        }
        app.startForegroundService(new Intent(app, AlarmBLEService.class));
    }

    public void stop() {
        // The radio link is torn down before the service goes away.
        resetConnection();
        app.stopService(new Intent(app, AlarmBLEService.class));
    }

    /**
     * Remembers the sensor to stream from and connects to it; {@code reset} with no serial means
     * the new sensor cannot stream and streaming is turned off.
     */
    public synchronized void connect(String serial, byte[] address, boolean reset) {
        // Example: serial "X", a 6-byte address and reset false give enabled true, so the link
        // opens and the service starts; any other combination saves enabled false and stops both.
        saveSensorData(serial, address, serial != null && address.length > 0 && !reset);
        if (streamingEnabled) {
            // This may run before the service itself calls connectNow; the radio != null check
            // then turns the second call into a no-op.
            connectNow();
            start();
        } else {
            stop();
        }
    }

    /** Called by the foreground service: opens the radio link to the saved sensor. */
    public synchronized void connectNow() {
        // Returns when there is nothing to stream from or a link is already open, so repeated
        // calls from connect and from the service do not open a second radio.
        if (!canConnect() || radio != null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter != null ? adapter.getRemoteDevice(bytesToAddress(bleAddress)) : null;
        Sensor<?> sensor = sensorSession.getActiveSensor();
        // The active sensor's start time goes to the radio; with no active sensor, the current
        // time is used instead.
        long start = sensor != null ? sensor.getSensorStartTime().getTime() : System.currentTimeMillis();
        Logger2.debug("[BLEM] connecting to %s", serialNumber);
        radio = SensorRadio.connect(app, bleAddress, start, gattCallback);
        // Removing before posting leaves only one tick pending, however often this method runs.
        handler.removeCallbacks(signalLossTick);
        handler.postDelayed(signalLossTick, TICK_MILLIS);
    }

    public synchronized void resetConnection() {
        if (radio != null) {
            radio.disconnect();
            radio = null;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // This also ends the repeating signal-loss check.
        handler.removeCallbacks(signalLossTick);
    }

    public synchronized boolean canConnect() {
        return streamingEnabled && serialNumber != null && bleAddress.length > 0;
    }

    public synchronized boolean isCurrentSensor(Sensor<?> sensor) {
        // Returns false when no serial is saved, because equals(null) is false.
        return sensor != null && sensor.getSerialNumber().equals(serialNumber);
    }

    public synchronized void saveSensorData(String serial, byte[] address, Boolean enabled) {
        serialNumber = serial;
        bleAddress = address == null ? new byte[0] : address;
        // A null enabled counts as false; the address is saved as hex text, so {0xA1, 0xB2} is
        // stored as "A1B2".
        streamingEnabled = enabled != null && enabled;
        preferences.edit().putString("serial", serial).putString("address", bytesToHex(bleAddress))
                .putBoolean("enabled", streamingEnabled).apply();
    }

    /** The streaming sensor's kept state, under the name the scan error handler clears it by. */
    public final StreamingService sensorRepository = this;

    /** Forgets the streaming error kept for the home screen (null keeps no reason). */
    public void clear(AlarmReason reason) {
        AppSettingsManager.Companion.setLastSasException(context, reason != null ? reason : AlarmReason.NONE, System.currentTimeMillis());
    }

    /** Same as {@link #setStreamingEnabled}; the name the scan screen uses. */
    public void setStreamingActive(boolean active) {
        setStreamingEnabled(active);
    }

    public synchronized void setStreamingEnabled(boolean enabled) {
        streamingEnabled = enabled;
        preferences.edit().putBoolean("enabled", enabled).apply();
        // Turning streaming off closes the radio and stops the ticks, but the foreground service
        // keeps running until stop is called; turning it on does not connect by itself.
        if (!enabled) {
            resetConnection();
        }
    }

    /** A packet that could not be read: the reason is kept for the home screen; an ended sensor stops streaming. */
    public static void handleStreamingError(StreamingService service, Exception ex, Context context, long time) {
        AlarmReason reason;
        if (ex instanceof SensorTemperatureTooHighException) {
            reason = AlarmReason.TEMP_HIGH;
        } else if (ex instanceof SensorTemperatureTooLowException) {
            reason = AlarmReason.TEMP_LOW;
        } else if (ex instanceof SensorTemporaryProblemException) {
            reason = AlarmReason.TEMPORARY_PROBLEM;
        } else if (ex instanceof SensorEarlyAttenuationException) {
            reason = AlarmReason.EARLY_ATTENUATION;
        } else if (ex instanceof SensorInWarmupException) {
            reason = AlarmReason.IN_WARMUP;
        } else if (ex instanceof SensorExpiredException) {
            reason = AlarmReason.EXPIRED;
        } else if (ex instanceof SensorTerminatedException) {
            reason = AlarmReason.TERMINATED;
        } else if (ex instanceof SensorRemovedException) {
            reason = AlarmReason.REMOVED;
        } else if (ex instanceof SensorResponseCorruptException) {
            reason = AlarmReason.RESPONSE_CORRUPT;
        } else {
            // Any exception that matches none of the sensor types above, including those from
            // outside the sensor library, is recorded as a transmission error.
            reason = AlarmReason.TRANSMISSION_ERROR;
        }
        AppSettingsManager.Companion.setLastSasException(context, reason, time);
        // Only these three reasons disable streaming; a temperature or warm-up error keeps
        // streaming enabled.
        if (reason == AlarmReason.EXPIRED || reason == AlarmReason.TERMINATED || reason == AlarmReason.REMOVED) {
            service.setStreamingEnabled(false);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X gives two upper-case hex digits for each byte, negative ones included, so
            // (byte) 0xA1 becomes "A1".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // With an odd length the last character is dropped, and "" gives an empty array; a
        // character that is not hex makes parseInt throw NumberFormatException.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // The cast wraps values above 127, so "A1" (161) is stored as -95.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The radio address in the form Bluetooth uses, "AA:BB:CC:DD:EE:FF". */
    private static String bytesToAddress(byte[] address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // There are always six parts: a shorter address is padded with 00 and a longer one is
            // cut short, so {0x01, 0x02} gives "01:02:00:00:00:00".
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", i < address.length ? address[i] : 0));
        }
        return sb.toString();
    }
}
