// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.TimeZone;

/** One glucose reading (mg/dL) with its UTC and local time. */
public abstract class SensorGlucose<T> implements Parcelable, Serializable {
    private final double glucoseValue;
    private final T timestampUTC;
    private final T timestampLocal;
    private final TimeZone timeZone;
    private final int recordNumber;
    private final long millisecondsTimeChangeSincePrevious;

    protected SensorGlucose(double glucoseValue, T timestampUTC, T timestampLocal, TimeZone timeZone,
            int recordNumber, long millisecondsTimeChangeSincePrevious) {
        this.glucoseValue = glucoseValue;
        this.timestampUTC = timestampUTC;
        this.timestampLocal = timestampLocal;
        this.timeZone = timeZone;
        this.recordNumber = recordNumber;
        this.millisecondsTimeChangeSincePrevious = millisecondsTimeChangeSincePrevious;
    }

    public double getGlucoseValue() {
        return glucoseValue;
    }

    public T getTimestampUTC() {
        return timestampUTC;
    }

    public T getTimestampLocal() {
        return timestampLocal;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    /** Clock change (ms) between the previous reading and this one; 0 when the clock was steady. */
    public long getMillisecondsTimeChangeSincePrevious() {
        return millisecondsTimeChangeSincePrevious;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /** Parcels carry the whole reading serialized; subclasses share this creator. */
    static final class SerialCreator<R> implements Parcelable.Creator<R> {
        private final Class<R> type;

        SerialCreator(Class<R> type) {
            this.type = type;
        }

        @Override
        public R createFromParcel(Parcel in) {
            return type.cast(in.readSerializable());
        }

        @SuppressWarnings("unchecked")
        @Override
        public R[] newArray(int size) {
            return (R[]) java.lang.reflect.Array.newInstance(type, size);
        }
    }
}
