// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor type does not work with this app. */
public class SensorNotCompatibleVitaminCException extends SensorException {
    public SensorNotCompatibleVitaminCException() {
        super("the sensor type does not work with this app");
    }
}
