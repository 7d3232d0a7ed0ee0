// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor answer failed its check. */
public class SensorResponseCorruptException extends SensorException {
    public SensorResponseCorruptException() {
        super("the sensor answer failed its check");
    }
}
