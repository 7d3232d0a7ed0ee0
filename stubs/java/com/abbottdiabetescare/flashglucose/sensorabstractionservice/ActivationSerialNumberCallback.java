// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

/** Told the serial number of a sensor before the library starts it. */
public interface ActivationSerialNumberCallback {
    void onActivationSerialNumber(String serialNumber);
}
