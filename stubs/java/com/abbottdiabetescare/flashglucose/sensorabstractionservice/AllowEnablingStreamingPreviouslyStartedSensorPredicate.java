// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Decides whether streaming may be enabled on a sensor that another reader already started. */
public interface AllowEnablingStreamingPreviouslyStartedSensorPredicate {
    boolean allowEnablingStreaming(String serialNumber);
}
