// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when a started sensor is still warming up. */
public class SensorInWarmupException extends SensorException {
    private final Sensor<?> sensor;

    public SensorInWarmupException(Sensor<?> sensor) {
        super("the sensor is warming up");
        this.sensor = sensor;
    }

    public Sensor getSensor() {
        return sensor;
    }
}
