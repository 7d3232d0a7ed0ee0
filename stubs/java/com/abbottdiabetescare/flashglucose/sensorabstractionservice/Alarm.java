// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Alarm state of one scanned reading. */
public enum Alarm {
    NOT_DETERMINED,
    GLUCOSE_OK,
    LOW_GLUCOSE,
    PROJECTED_LOW_GLUCOSE,
    PROJECTED_HIGH_GLUCOSE,
    HIGH_GLUCOSE
}
