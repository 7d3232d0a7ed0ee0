// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Which of a reading's two timestamps a query compares. */
public enum TimestampType {
    UTC,
    LOCAL
}
