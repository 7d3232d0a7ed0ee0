/*
 * Declares the local store's operations. These are saves, updates and deletes of entities, plus
 * queries by time range, by position after an id with a Long count, or by state. Nearly every
 * method declares SQLException, so callers must handle store failures. The default methods are
 * built only on these abstract queries. They map the screens' names onto queries, and they find
 * the note tied to a glucose reading by scanning all notes in memory.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.DeletedNoteEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.database.TransientEntity;
import com.torvodor.app.database.UploadDataSentEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/** The app's local store: notes, reminders, errors, alarm states, manual readings, events, pen doses. */
public interface AppSession {
    void saveNote(NoteEntity note) throws SQLException;
    /**
     * Declares no SQLException, unlike the other writes, so callers cannot catch a store failure
     * from it as a checked exception.
     */
    void deleteOldNotes();
    void saveAlarm(AlarmEntity alarmEntity) throws SQLException;
    void deleteAlarm(AlarmEntity alarmEntity) throws SQLException;
    void updateAlarm(AlarmEntity alarmEntity) throws SQLException;
    void saveTimer(TimerEntity timer) throws SQLException;
    void deleteTimer(TimerEntity timer) throws SQLException;
    void updateTimer(TimerEntity timer) throws SQLException;
    void updateNote(NoteEntity oldNote, NoteEntity newNote) throws SQLException;
    NoteEntity getNoteAt(DateTime dateTime) throws SQLException;
    List<NoteEntity> getAllNotes() throws SQLException;
    List<NoteEntity> getNotesAfter(int lastId, Long noteCount) throws SQLException;
    /**
     * The Between queries take a start and end time plus a Long count. The After queries take an
     * int id plus a Long count.
     */
    List<AlarmsStateEntity> getAlarmStatesBetween(DateTime start, DateTime end, Long noteCount) throws SQLException;
    List<AlarmsStateEntity> getAlarmsStatesAfter(int lastId, Long limitCount) throws SQLException;
    List<AppErrorEntity> getAppErrorsBetween(DateTime start, DateTime end, Long limitCount) throws SQLException;
    List<TransientEntity> getTransientEventsBetween(DateTime start, DateTime end, Long noteCount) throws SQLException;
    List<TransientEntity> getTransientEventsAfter(int lastId, Long limitCount) throws SQLException;
    List<AlarmSettingEntity> getAlarmSettingsBetween(DateTime start, DateTime end, Long limitCount) throws SQLException;
    List<AlarmSettingEntity> getAlarmSettingsAfter(int lastId, Long limitCount) throws SQLException;
    List<ManualBgEntity> getManualBgBetween(DateTime start, DateTime end, Long noteCount) throws SQLException;
    List<ManualBgEntity> getAllManualBg() throws SQLException;
    List<ManualBgEntity> getManualBgAfter(int lastId, Long manualBgCount) throws SQLException;
    List<DeletedNoteEntity> getDeletedNotesAfter(int lastId, Long noteCount) throws SQLException;
    ArrayList<EventItem> getLatestPenDoses() throws SQLException;
    /** The event log screen's name for {@link #getLatestPenDoses()}. */
    default ArrayList<EventItem> getEventItems() throws SQLException {
        return getLatestPenDoses();
    }
    List<NoteEntity> getNotesInRange(DateTime minDate, DateTime maxDate) throws SQLException;
    ArrayList<NoteEntity> getNotesReadingsBetween(DateTime start, DateTime end, TimestampType fieldType) throws SQLException;
    void addAppError(AppErrorEntity appError) throws SQLException;
    ArrayList<AppErrorEntity> getAppErrorsAfter(int startId, Long errorCount) throws SQLException;
    ArrayList<TimerEntity> getActiveTimers() throws SQLException;
    ArrayList<TimerEntity> getExpiredTimers() throws SQLException;
    ArrayList<AlarmEntity> getActiveAlarms() throws SQLException;
    ArrayList<AlarmEntity> getExpiredAlarms() throws SQLException;
    TimerEntity getTimerByType(TimerType timerType) throws SQLException;
    TransientEntity getCurrentGlucoseViewedAt(DateTime timestamp) throws SQLException;
    List<TransientEntity> getCurrentGlucoseViewedBetween(DateTime startTime, DateTime endTime) throws SQLException;
    TransientEntity getLastViewedGlucoseEvent() throws SQLException;
    AlarmsStateEntity getLatestAlarmsState() throws SQLException;
    List<NoteEntity> getNotesBetween(DateTime startTime, DateTime endTime, Long noteCount) throws SQLException;

    /** The notes in a range, compared by the given timestamp (the notes list screens call this form). */
    default List<NoteEntity> getNotesBetween(DateTime startTime, DateTime endTime, TimestampType fieldType) throws SQLException {
        // Delegates to getNotesReadingsBetween. A call passing a null third argument does not
        // compile, because it matches both this overload and the Long one; the null must be cast.
        return getNotesReadingsBetween(startTime, endTime, fieldType);
    }
    ArrayList<NoteEntity> getNotesBefore(DateTime date, TimestampType fieldType, int countRequest) throws SQLException;
    ArrayList<NoteEntity> getNotesAfter(DateTime date, TimestampType fieldType) throws SQLException;
    NoteEntity findNoteForRealTimeGlucose(RealTimeGlucose<DateTime> realTimeGlucose) throws SQLException;
    NoteEntity findNoteForCurrentGlucose(CurrentGlucose<DateTime> currentGlucose) throws SQLException;
    UploadDataSentEntity getUploadDataSent() throws SQLException;
    void saveUploadDataSent(UploadDataSentEntity uploadDataSentRecord) throws SQLException;
    void saveAlarmsState(AlarmsStateEntity alarmsState) throws SQLException;
    void saveAlarmSettingAndState(AlarmSettingEntity alarmSetting, AlarmsStateEntity alarmsState) throws SQLException;
    /**
     * Declares no SQLException, so callers need no try block around it, unlike
     * saveAlarmSettingAndState.
     */
    void saveAlarmSetting(AlarmSettingEntity alarmSetting);
    void saveManualBg(ManualBgEntity manualBgEntity) throws SQLException;
    void addTransientEvent(TransientEntity transientEvent) throws SQLException;
    void clearAll() throws SQLException;
    /**
     * Declares no checked exception, so it can be called from a finally block without nesting
     * another try.
     */
    void closeDatabase();

    /** The note written for a streamed reading (same record number and time), or null. */
    default NoteEntity findCurrentGlucoseNote(CurrentGlucose<DateTime> glucose) throws SQLException {
        // The reading's UTC time in milliseconds, compared exactly with the millisecond time
        // stored on the note.
        long time = glucose.getTimestampUTC().getMillis();
        // Every note is loaded and scanned one by one, so the cost grows with the number of notes.
        // The first match wins if several notes share the record number and the time.
        for (NoteEntity note : getAllNotes()) {
            // Notes with no current-glucose id are skipped before the id is compared.
            if (note.currentGlucoseRecordId != null && note.currentGlucoseRecordId == glucose.getRecordNumber()
                    && note.currentGlucoseTimestampUTC == time) {
                return note;
            }
        }
        // Also returned when the store has no notes at all.
        return null;
    }

    /** The note written for a scanned reading (same record number), or null. */
    default NoteEntity findRealTimeGlucoseNote(RealTimeGlucose<DateTime> glucose) throws SQLException {
        // Like the current-glucose search, this loads every note and returns the first match.
        for (NoteEntity note : getAllNotes()) {
            // An id of 0 marks a note with no scanned reading. Such notes never match, even for a
            // reading numbered 0, which therefore always returns null.
            if (note.realtimeGlucoseRecordId != 0 && note.realtimeGlucoseRecordId == glucose.getRecordNumber()) {
                return note;
            }
        }
        return null;
    }
}
