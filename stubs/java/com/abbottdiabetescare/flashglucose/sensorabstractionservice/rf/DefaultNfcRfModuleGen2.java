// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf;

import android.content.Context;

/** NFC command layer for second-generation sensors (serials starting with "3"). */
public class DefaultNfcRfModuleGen2 extends NfcRfModule {
    public DefaultNfcRfModuleGen2(Context context) {
        super(context);
    }
}
