// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor life is over. */
public class SensorExpiredException extends SensorException {
    public SensorExpiredException() {
        super("the sensor life is over");
    }
}
