// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.mathruntimechecks;

/** Sanity checks on computed values: a value that is not a finite number is rejected. */
public class DefaultMathRuntimeChecks {
    public boolean isValid(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
