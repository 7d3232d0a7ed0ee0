// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** The region the app runs in, handed to the library when it is built. */
public final class ApplicationRegion {
    public final String countryCode;

    public ApplicationRegion(String countryCode) {
        this.countryCode = countryCode;
    }
}
