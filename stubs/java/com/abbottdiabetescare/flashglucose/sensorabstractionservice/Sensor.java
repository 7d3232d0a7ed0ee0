// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/** One sensor: serial number, radio address and the times of its start, warm-up end and expiry. */
public final class Sensor<T> implements Parcelable, Serializable {
    public static final int SECURITY_GENERATION_2 = 2;

    private final String serialNumber;
    private final byte[] bleAddress;
    private final Date sensorStartTime;
    private final Date warmupEndTime;
    private final Date expireTime;
    private final T sensorStartTimestampUTC;
    private final T sensorStartTimestampLocal;
    private final boolean endedEarly;
    private final long uniqueId;
    private final User user;

    public Sensor(String serialNumber, byte[] bleAddress, Date sensorStartTime, Date warmupEndTime,
            Date expireTime, T sensorStartTimestampUTC, T sensorStartTimestampLocal, boolean endedEarly,
            long uniqueId, User user) {
        this.serialNumber = serialNumber;
        this.bleAddress = bleAddress;
        this.sensorStartTime = sensorStartTime;
        this.warmupEndTime = warmupEndTime;
        this.expireTime = expireTime;
        this.sensorStartTimestampUTC = sensorStartTimestampUTC;
        this.sensorStartTimestampLocal = sensorStartTimestampLocal;
        this.endedEarly = endedEarly;
        this.uniqueId = uniqueId;
        this.user = user;
    }

    /** Same sensor, now marked as ended before its expiry. */
    public Sensor<T> withEndedEarly() {
        return new Sensor<>(serialNumber, bleAddress, sensorStartTime, warmupEndTime, expireTime,
                sensorStartTimestampUTC, sensorStartTimestampLocal, true, uniqueId, user);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Null when the sensor cannot stream over Bluetooth. */
    public byte[] getBleAddress() {
        return bleAddress;
    }

    public boolean getStreamingAvailable() {
        return bleAddress != null;
    }

    /** Streaming is switched on for this sensor: it kept its radio address and has not ended early. */
    public boolean isOperatingInStreamingMode() {
        return bleAddress != null && !endedEarly;
    }

    public Date getSensorStartTime() {
        return sensorStartTime;
    }

    public Date getWarmupEndTime() {
        return warmupEndTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public T getSensorStartTimestampUTC() {
        return sensorStartTimestampUTC;
    }

    public T getSensorStartTimestampLocal() {
        return sensorStartTimestampLocal;
    }

    public boolean getEndedEarly() {
        return endedEarly;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sensor && ((Sensor<?>) o).uniqueId == uniqueId
                && ((Sensor<?>) o).serialNumber.equals(serialNumber);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode() * 31 + Long.hashCode(uniqueId);
    }

    @Override
    public String toString() {
        return "Sensor[" + serialNumber + ", started " + sensorStartTime + ", ble "
                + (bleAddress == null ? "none" : Arrays.toString(bleAddress)) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Sensor<?>> CREATOR = new Creator<Sensor<?>>() {
        @Override
        public Sensor<?> createFromParcel(Parcel in) {
            return (Sensor<?>) in.readSerializable();
        }

        @Override
        public Sensor<?>[] newArray(int size) {
            return new Sensor<?>[size];
        }
    };
}
