// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import java.util.TimeZone;

/** The reading a scan produced, with its trend arrow and alarm state. */
public final class RealTimeGlucose<T> extends SensorGlucose<T> {
    private final Alarm alarm;
    private final TrendArrow trendArrow;
    private final boolean actionable;

    public RealTimeGlucose(double glucoseValue, T timestampUTC, T timestampLocal, TimeZone timeZone,
            int recordNumber, long millisecondsTimeChangeSincePrevious, Alarm alarm, TrendArrow trendArrow,
            boolean actionable) {
        super(glucoseValue, timestampUTC, timestampLocal, timeZone, recordNumber, millisecondsTimeChangeSincePrevious);
        this.alarm = alarm;
        this.trendArrow = trendArrow;
        this.actionable = actionable;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public TrendArrow getTrendArrow() {
        return trendArrow;
    }

    /** False when the value may not be used for treatment decisions. */
    public boolean isActionable() {
        return actionable;
    }

    public static final Creator<RealTimeGlucose> CREATOR = new SerialCreator<>(RealTimeGlucose.class);
}
