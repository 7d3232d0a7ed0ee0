// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Restricts query results to readings of sensors the user selected. */
public enum ResultFilter {
    ONLY_SELECTED
}
