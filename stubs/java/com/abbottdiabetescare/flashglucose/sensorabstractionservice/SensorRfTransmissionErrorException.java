// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Thrown when the sensor did not answer over NFC. */
public class SensorRfTransmissionErrorException extends SensorException {
    public SensorRfTransmissionErrorException() {
        super("the sensor did not answer over NFC");
    }
}
