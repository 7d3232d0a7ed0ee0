// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.Tag;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;

import java.util.Arrays;

/**
 * The NFC command layer. Without a real patch to talk to, each NfcV tag id addresses one
 * SimulatedSensor, whose state lives in the app's private preferences.
 */
public class NfcRfModule {
    private final SharedPreferences devices;

    public NfcRfModule(Context context) {
        devices = context.getSharedPreferences("simulated_sensor_devices", Context.MODE_PRIVATE);
    }

    /** Reads the memory image of the sensor on the tag. */
    public byte[] readMemory(Tag tag, long nowMillis) throws SensorRfTransmissionErrorException {
        return device(tag).image(nowMillis);
    }

    /** Sends the start command: the sensor begins its warm-up at the given time. */
    public void startSensor(Tag tag, long nowMillis) throws SensorRfTransmissionErrorException {
        SimulatedSensor sensor = device(tag);
        if (sensor.startMillis == 0) {
            sensor.startMillis = nowMillis;
            sensor.save(devices, key(sensor.uid));
        }
    }

    /** Puts a sensor into a physical condition (heat, removal, ...) that its next read reports. */
    public void setCondition(byte[] uid, SimulatedSensor.Condition condition) {
        SimulatedSensor sensor = load(uid);
        sensor.condition = condition;
        sensor.save(devices, key(uid));
    }

    /** The simulated patch with this tag id, e.g. for a Bluetooth stand-in that streams from it. */
    public SimulatedSensor load(byte[] uid) {
        SimulatedSensor sensor = new SimulatedSensor(uid);
        sensor.load(devices, key(uid));
        return sensor;
    }

    /**
     * The packet a second-generation sensor sends over Bluetooth at the given time: its memory
     * image, found by the radio address it was started with (the last six bytes of its tag id).
     */
    public byte[] streamingPacket(byte[] bleAddress, long nowMillis) {
        byte[] uid = new byte[8];
        uid[0] = (byte) 0xE0;
        uid[1] = (byte) SimulatedSensor.FAMILY_GEN2;
        System.arraycopy(bleAddress, 0, uid, 2, Math.min(6, bleAddress.length));
        return load(uid).image(nowMillis);
    }

    private SimulatedSensor device(Tag tag) throws SensorRfTransmissionErrorException {
        if (tag == null || tag.getId() == null || tag.getId().length < 8
                || !Arrays.asList(tag.getTechList()).contains("android.nfc.tech.NfcV")) {
            throw new SensorRfTransmissionErrorException();
        }
        return load(tag.getId());
    }

    private static String key(byte[] uid) {
        StringBuilder sb = new StringBuilder();
        for (byte b : uid) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
