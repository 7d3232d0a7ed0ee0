/*
 * A predicate that tells whether a stored note belongs to a given scanned reading. When the note
 * has a record number, only that number counts; otherwise the note matches by its scan flag and a
 * closeness in time to the reading.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.torvodor.app.database.NoteEntity;

import java.util.function.Predicate;

import org.joda.time.DateTime;

/**
 * Kind 0: matches the note written for a scanned reading, by its record number; notes stored
 * without one match by being a scan note within 5 minutes of the reading.
 */
public final class LogbookActionListener implements Predicate<NoteEntity> {
    public final int kind;
    public final Object target;

    public LogbookActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(NoteEntity note) {
        // This is an unchecked cast: a target that is not a RealTimeGlucose throws
        // ClassCastException here.
        RealTimeGlucose<DateTime> glucose = (RealTimeGlucose<DateTime>) target;
        // A record id of 0 means the note has none, so the time rule below applies instead.
        if (note.realtimeGlucoseRecordId != 0) {
            return note.realtimeGlucoseRecordId == glucose.getRecordNumber();
        }
        // The gap may be at most 300,000 ms. For example, a reading at 10:00:00 matches a scan
        // note at 10:04:30 (270,000 ms apart) but not one at 10:05:01.
        return note.isAssociatedToScan
                && Math.abs(note.timestampUTC - glucose.getTimestampUTC().getMillis()) <= 5 * 60 * 1000L;
    }
}
