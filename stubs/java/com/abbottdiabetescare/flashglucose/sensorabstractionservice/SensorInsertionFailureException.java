// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor was not inserted properly. */
public class SensorInsertionFailureException extends SensorException {
    public SensorInsertionFailureException() {
        super("the sensor was not inserted properly");
    }
}
