/*
 * Zeroes the stored upload marks: it reads the session's marks record, sets its eight id fields to
 * 0 and saves that same record back.
 */
package unnamed;

import com.torvodor.app.database.UploadDataSentEntity;

import java.sql.SQLException;

/** The upload high water marks: the highest record ids already sent to the server, per kind of data. */
public class SyncStateStore {
    private final AppSession database;

    public SyncStateStore(AppSession database) {
        this.database = database;
    }

    /** Sets every mark back to zero, so the next upload sends all local records again. */
    public void resetHighWaterMarks() {
        try {
            // A SQLException from this read or from the save is logged and swallowed, so callers
            // cannot tell whether the reset happened.
            UploadDataSentEntity marks = database.getUploadDataSent();
            marks.maxNoteId = 0;
            marks.maxDeletedNoteId = 0;
            marks.maxAppErrorId = 0;
            marks.maxManualBgId = 0;
            marks.maxAlarmsStateId = 0;
            marks.maxAlarmsSettingId = 0;
            marks.maxSensorId = 0;
            marks.maxTransientEventId = 0;
            // Any other fields of the record are saved back exactly as they were read.
            database.saveUploadDataSent(marks);
        } catch (SQLException failure) {
            Logger2.error(failure, "Could not reset the upload high water marks");
        }
    }
}
