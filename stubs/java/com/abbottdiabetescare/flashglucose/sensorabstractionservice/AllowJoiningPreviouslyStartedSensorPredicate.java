// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Decides whether the app may join a sensor that another reader already started. */
public interface AllowJoiningPreviouslyStartedSensorPredicate {
    boolean allowJoining(String serialNumber);
}
