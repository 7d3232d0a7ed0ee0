// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor has not been started. */
public class SensorNotActiveException extends SensorException {
    public SensorNotActiveException() {
        super("the sensor has not been started");
    }
}
