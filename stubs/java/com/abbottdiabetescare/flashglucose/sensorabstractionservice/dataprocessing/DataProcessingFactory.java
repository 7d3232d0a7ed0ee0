// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing;

/** Hands out the decoder for a processing type. */
public final class DataProcessingFactory {
    private DataProcessingFactory() {
    }

    public static DataProcessing getDataProcessing(DataProcessingType type) {
        return new DataProcessing(type);
    }
}
