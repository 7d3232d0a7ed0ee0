// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor is too cold. */
public class SensorTemperatureTooLowException extends SensorException {
    public SensorTemperatureTooLowException() {
        super("the sensor is too cold");
    }
}
