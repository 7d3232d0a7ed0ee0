// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf;

import android.content.SharedPreferences;

/**
 * The device side of the stand-in: one simulated sensor patch, known by its NFC tag id. It keeps
 * only its start time and a physical condition; everything it reports is computed from them and
 * the time of the read. Its memory image is decoded by dataprocessing.DataProcessing.
 */
public final class SimulatedSensor {
    public static final int FAMILY_GEN1 = 0xA4;
    public static final int FAMILY_GEN2 = 0xA5;
    public static final int FAMILY_VITAMIN_C = 0xA6;
    public static final int WARMUP_MINUTES = 60;
    public static final int LIFE_MINUTES = 14 * 24 * 60;
    public static final int TREND_COUNT = 16;
    public static final int HISTORY_COUNT = 32;
    public static final int HISTORY_STEP_MINUTES = 15;
    /** Offset of the serial number (11 ASCII bytes) and of the trend values that follow it. */
    public static final int SERIAL_AT = 17, TREND_AT = 28;
    public static final int IMAGE_SIZE = TREND_AT + 2 * TREND_COUNT + 2 * HISTORY_COUNT + 2;

    /** Physical states a real patch can get into; set through NfcRfModule.setCondition. */
    public enum Condition {
        NONE, TOO_HOT, TOO_COLD, TEMPORARY_PROBLEM, EARLY_ATTENUATION, INSERTION_FAILURE, REMOVED, TERMINATED,
        CORRUPT_RESPONSE
    }

    public final byte[] uid;
    long startMillis;
    Condition condition = Condition.NONE;

    SimulatedSensor(byte[] uid) {
        this.uid = uid;
    }

    public int family() {
        return uid.length > 1 ? uid[1] & 0xFF : 0;
    }

    public String serialNumber() {
        String alphabet = "0123456789ACDEFGHJKLMNPQRTUVWXYZ";
        long bits = 0;
        for (int i = 2; i < 8; i++) {
            bits = (bits << 8) | (i < uid.length ? uid[i] & 0xFF : 0);
        }
        StringBuilder sb = new StringBuilder(family() == FAMILY_GEN2 ? "3" : "0");
        for (int i = 9; i >= 0; i--) {
            sb.append(alphabet.charAt((int) ((bits >> (5 * i)) & 31)));
        }
        return sb.toString();
    }

    /** Glucose (mg/dL) the patch measures at a given minute of its life. */
    public double glucoseAt(long ageMinutes) {
        double phase = (serialNumber().hashCode() & 0xFFF) + ageMinutes;
        return 130 + 70 * Math.sin(2 * Math.PI * phase / 480) + 25 * Math.sin(2 * Math.PI * phase / 83);
    }

    /** The memory image a read returns at the given time. */
    public byte[] image(long nowMillis) {
        byte[] m = new byte[IMAGE_SIZE];
        long age = startMillis == 0 ? 0 : Math.max(0, (nowMillis - startMillis) / 60000);
        int state;
        if (startMillis == 0) {
            state = 0;
        } else if (condition == Condition.TERMINATED) {
            state = 4;
        } else if (condition == Condition.REMOVED) {
            state = 5;
        } else if (condition == Condition.INSERTION_FAILURE) {
            state = 6;
        } else if (age >= LIFE_MINUTES) {
            state = 3;
        } else {
            state = age < WARMUP_MINUTES ? 1 : 2;
        }
        m[0] = (byte) family();
        m[1] = (byte) state;
        m[2] = (byte) (condition.ordinal() <= Condition.EARLY_ATTENUATION.ordinal() ? condition.ordinal() : 0);
        putInt(m, 3, (int) (startMillis / 1000));
        putInt(m, 7, (int) age);
        if (family() == FAMILY_GEN2) {
            System.arraycopy(uid, 2, m, 11, Math.min(6, uid.length - 2));
        }
        byte[] serial = serialNumber().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, m, SERIAL_AT, serial.length);
        if (state == 2) {
            for (int i = 0; i < TREND_COUNT; i++) {
                putShort(m, TREND_AT + 2 * i, age - i >= 0 ? glucoseAt(age - i) : 0);
            }
            long last = age / HISTORY_STEP_MINUTES * HISTORY_STEP_MINUTES;
            for (int i = 0; i < HISTORY_COUNT; i++) {
                long at = last - (long) i * HISTORY_STEP_MINUTES;
                putShort(m, TREND_AT + 2 * TREND_COUNT + 2 * i, at >= WARMUP_MINUTES ? glucoseAt(at) : 0);
            }
        }
        int sum = checksum(m);
        if (condition == Condition.CORRUPT_RESPONSE) {
            sum ^= 0x5A5A;
        }
        m[IMAGE_SIZE - 2] = (byte) (sum >> 8);
        m[IMAGE_SIZE - 1] = (byte) sum;
        return m;
    }

    /** Sum over all bytes but the last two, kept to 16 bits. */
    public static int checksum(byte[] m) {
        int sum = 0x1D0F;
        for (int i = 0; i < m.length - 2; i++) {
            sum = ((sum << 1) ^ (m[i] & 0xFF)) & 0xFFFF;
        }
        return sum;
    }

    private static void putInt(byte[] m, int at, int v) {
        for (int i = 0; i < 4; i++) {
            m[at + i] = (byte) (v >> (24 - 8 * i));
        }
    }

    private static void putShort(byte[] m, int at, double mgdl) {
        int v = (int) Math.round(mgdl * 10);
        m[at] = (byte) (v >> 8);
        m[at + 1] = (byte) v;
    }

    void load(SharedPreferences prefs, String key) {
        String[] saved = prefs.getString(key, "0|NONE").split("\\|");
        startMillis = Long.parseLong(saved[0]);
        condition = Condition.valueOf(saved[1]);
    }

    void save(SharedPreferences prefs, String key) {
        prefs.edit().putString(key, startMillis + "|" + condition.name()).apply();
    }
}
