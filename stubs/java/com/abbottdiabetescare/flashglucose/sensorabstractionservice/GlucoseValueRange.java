// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Lowest and highest value (mg/dL) a reading may report; outside it the reading is LO or HI. */
public final class GlucoseValueRange {
    public final double min;
    public final double max;

    public GlucoseValueRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
