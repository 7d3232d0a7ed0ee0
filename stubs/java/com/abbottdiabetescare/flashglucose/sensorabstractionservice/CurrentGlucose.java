// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import java.util.TimeZone;

/** A reading the sensor streamed over Bluetooth. */
public final class CurrentGlucose<T> extends SensorGlucose<T> {
    private final TrendArrow trendArrow;
    private final boolean actionable;

    public CurrentGlucose(double glucoseValue, T timestampUTC, T timestampLocal, TimeZone timeZone,
            int recordNumber, long millisecondsTimeChangeSincePrevious, TrendArrow trendArrow, boolean actionable) {
        super(glucoseValue, timestampUTC, timestampLocal, timeZone, recordNumber, millisecondsTimeChangeSincePrevious);
        this.trendArrow = trendArrow;
        this.actionable = actionable;
    }

    public TrendArrow getTrendArrow() {
        return trendArrow;
    }

    public boolean isActionable() {
        return actionable;
    }

    public static final Creator<CurrentGlucose> CREATOR = new SerialCreator<>(CurrentGlucose.class);
}
