// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor ended early. */
public class SensorTerminatedException extends SensorException {
    public SensorTerminatedException() {
        super("the sensor ended early");
    }
}
