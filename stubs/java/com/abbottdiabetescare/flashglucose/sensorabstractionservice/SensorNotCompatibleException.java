// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor does not work with this app. */
public class SensorNotCompatibleException extends SensorException {
    public SensorNotCompatibleException() {
        super("the sensor does not work with this app");
    }
}
