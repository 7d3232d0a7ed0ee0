// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice;

import java.util.Date;
import java.util.TimeZone;

/** The clock the library reads; the app supplies it. */
public interface TimeOsFunctions {
    Date getCurrentTime();

    TimeZone getCurrentTimeZone();
}
