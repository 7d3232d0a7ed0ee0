// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor is too hot. */
public class SensorTemperatureTooHighException extends SensorException {
    public SensorTemperatureTooHighException() {
        super("the sensor is too hot");
    }
}
