// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor cannot give a reading now. */
public class SensorTemporaryProblemException extends SensorException {
    public SensorTemporaryProblemException() {
        super("the sensor cannot give a reading now");
    }
}
