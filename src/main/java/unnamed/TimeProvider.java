/*
 * Wraps TimeOsFunctions as Joda DateTimes; every method reads the current time afresh, so nowUtc
 * and nowLocal called one after the other can differ by the time between the calls.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** The sensor runtime's clock: now in UTC and in the device's zone, read from TimeOsFunctions. */
public final class TimeProvider {
    public final TimeOsFunctions timeOsFunctions;

    public TimeProvider(TimeOsFunctions timeOsFunctions) {
        this.timeOsFunctions = timeOsFunctions;
    }

    public long nowMillis() {
        return timeOsFunctions.getCurrentTime().getTime();
    }

    public DateTime nowUtc() {
        return new DateTime(nowMillis(), DateTimeZone.UTC);
    }

    public DateTime nowLocal() {
        // The java.util time zone from TimeOsFunctions is converted to a Joda zone at each call.
        return new DateTime(nowMillis(), DateTimeZone.forTimeZone(timeOsFunctions.getCurrentTimeZone()));
    }
}
