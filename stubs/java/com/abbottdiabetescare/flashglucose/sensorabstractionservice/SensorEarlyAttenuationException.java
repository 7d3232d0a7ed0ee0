// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the signal is too weak in the first day; a reading may be tried again later. */
public class SensorEarlyAttenuationException extends SensorException {
    private final long timeToWaitInMilliseconds;

    public SensorEarlyAttenuationException(long timeToWaitInMilliseconds) {
        super("the sensor signal is too weak for now");
        this.timeToWaitInMilliseconds = timeToWaitInMilliseconds;
    }

    public long getTimeToWaitInMilliseconds() {
        return timeToWaitInMilliseconds;
    }
}
