/*
 * Adds to DataManager a lookup of the latest scan: it fetches every current glucose reading of the
 * user and keeps the newest by UTC time.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;

import java.util.List;

import org.joda.time.DateTime;

/** The chart readings and notes, plus the latest scanned (current) glucose reading. */
public class CurrentGlucoseSource extends DataManager {
    public CurrentGlucoseSource(SensorSession sensorSession, AppSession appSession) {
        super(sensorSession, appSession);
    }

    /** The most recent scan result of the user, or null before the first scan. */
    public CurrentGlucose<DateTime> getCurrentGlucose() {
        // The range runs from the epoch to now in UTC, so each call reads the user's whole scan
        // history.
        List<CurrentGlucose<DateTime>> all = sensorSession.getCurrentGlucoses(sensorSession.getUser(),
                new DateTime(0L), DateTime.now(), TimestampType.UTC);
        CurrentGlucose<DateTime> latest = null;
        if (all != null) {
            for (CurrentGlucose<DateTime> glucose : all) {
                // The strict isAfter keeps the first of equal times: for 10:00, 10:05 and 10:05,
                // the first 10:05 reading wins.
                if (latest == null || glucose.getTimestampUTC().isAfter(latest.getTimestampUTC())) latest = glucose;
            }
        }
        return latest;
    }
}
