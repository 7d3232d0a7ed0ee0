/*
 * Decides whether a reading was viewed by asking AppSession for a viewed time at the reading's UTC
 * timestamp; recordNumber is used only in the error log.
 */
package unnamed;

import java.sql.SQLException;

import org.joda.time.DateTime;

/** Tells whether the user looked at a current glucose reading (a viewed event was stored for its time). */
public final class CurrentGlucoseViewedManager {
    private final AppSession database;

    public CurrentGlucoseViewedManager(AppSession database) {
        this.database = database;
    }

    public boolean isViewed(int recordNumber, DateTime timestampUTC) {
        try {
            // Readings that share a timestamp therefore share one viewed state.
            return database.getCurrentGlucoseViewedAt(timestampUTC) != null;
        } catch (SQLException e) {
            Logger2.error(e, "Viewed state of reading %d unknown", recordNumber);
            // A database error is logged and treated as not viewed.
            return false;
        }
    }
}
