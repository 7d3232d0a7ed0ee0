// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing;

/** Which decoder/algorithm variant to use. */
public enum DataProcessingType {
    APOLLO_PG2
}
