/*
 * A read-only layer over two stores. Readings go straight to SensorSession, with the two flags
 * turned into a TimestampType and a result filter. Notes come from AppSession between the given
 * times.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.database.NoteEntity;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The stored readings and notes reports are computed from: readings come from the sensor runtime,
 * notes from the app database. utc picks which timestamp the range is compared with;
 * onlySelected keeps the user's selected sensors only.
 */
public class DataManager {
    public final SensorSession sensorSession;
    public final AppSession appSession;

    public DataManager(SensorSession sensorSession, AppSession appSession) {
        this.sensorSession = sensorSession;
        this.appSession = appSession;
    }

    public List<HistoricGlucose<DateTime>> getHistoricGlucose(DateTime start, DateTime end, boolean utc, boolean onlySelected) {
        // utc false selects LOCAL; onlySelected false passes null as the filter.
        return sensorSession.getHistoricGlucose(start, end, utc ? TimestampType.UTC : TimestampType.LOCAL,
                onlySelected ? ResultFilter.ONLY_SELECTED : null);
    }

    /**
     * Uses the same flag mapping as getHistoricGlucose, for real-time readings.
     */
    public List<RealTimeGlucose<DateTime>> getRealTimeGlucose(DateTime start, DateTime end, boolean utc, boolean onlySelected) {
        return sensorSession.getRealTimeGlucoseBetween(start, end, utc ? TimestampType.UTC : TimestampType.LOCAL,
                onlySelected ? ResultFilter.ONLY_SELECTED : null);
    }

    public List<NoteEntity> getNotes(DateTime start, DateTime end, boolean utc) {
        try {
            return appSession.getNotesBetween(start, end, (Long) null);
        } catch (SQLException e) {
            // A SQLException becomes an unchecked IllegalStateException, so callers need no catch,
            // but a database failure still ends the call.
            throw new IllegalStateException(e);
        }
    }
}
