// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor was removed. */
public class SensorRemovedException extends SensorException {
    public SensorRemovedException() {
        super("the sensor was removed");
    }
}
