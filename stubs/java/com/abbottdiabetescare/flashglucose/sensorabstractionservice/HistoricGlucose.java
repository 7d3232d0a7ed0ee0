// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import java.util.TimeZone;

/** A 15-minute value from the sensor's stored history. */
public final class HistoricGlucose<T> extends SensorGlucose<T> {
    private final long uniqueId;

    public HistoricGlucose(double glucoseValue, T timestampUTC, T timestampLocal, TimeZone timeZone,
            int recordNumber, long millisecondsTimeChangeSincePrevious, long uniqueId) {
        super(glucoseValue, timestampUTC, timestampLocal, timeZone, recordNumber, millisecondsTimeChangeSincePrevious);
        this.uniqueId = uniqueId;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public static final Creator<HistoricGlucose> CREATOR = new SerialCreator<>(HistoricGlucose.class);
}
