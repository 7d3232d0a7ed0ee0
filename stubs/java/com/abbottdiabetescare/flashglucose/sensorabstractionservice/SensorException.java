// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Base of the failures a sensor read or start reports. */
public class SensorException extends Exception {
    public SensorException(String message) {
        super(message);
    }
}
