// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor was started by another reader. */
public class SensorAlreadyStartedException extends SensorException {
    public SensorAlreadyStartedException() {
        super("the sensor was started by another reader");
    }
}
