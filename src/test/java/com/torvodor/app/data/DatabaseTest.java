/*
 * Exercises AppDatabaseImpl directly against database files in the app's files directory, with a
 * fixed clock so that "now" inside the database is always NOW in UTC. Each test opens its own file
 * by name through open, so rows written in one test are not read by another. The upgrade test
 * builds an older schema by copying the current table definitions with the newer columns cut out.
 * It stamps that file as version 11 and reopens it through AppDatabaseImpl, then checks that a
 * stored row survives and that the added column reads as a default.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TimerEntity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.FoodType;
import unnamed.NotesRepository;
import unnamed.TimerType;

/** Local storage: fresh schema, the upgrade from version 11, notes, timers and manual readings. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Fixed instant in epoch milliseconds. Every expiry, age and pruning check in these tests is
     * measured against it through CLOCK.
     */
    static final long NOW = 1_700_000_000_000L;

    /**
     * Clock handed to the database. It always reports NOW in UTC, so results such as expired
     * timers and pruned readings do not depend on when the test runs.
     */
    static final TimeOsFunctions CLOCK = new TimeOsFunctions() {
        @Override
        public Date getCurrentTime() {
            return new Date(NOW);
        }

        @Override
        public TimeZone getCurrentTimeZone() {
            return TimeZone.getTimeZone("UTC");
        }
    };

    /**
     * Opens or creates the named file in the application's files directory with the fixed clock.
     * Passing the same name again reaches the same file.
     */
    static AppDatabaseImpl open(String name) throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        return new AppDatabaseImpl(CLOCK, new File(app.getFilesDir(), name).getPath(), app);
    }

    @Test
    public void freshDatabaseHasDisabledAutomaticTimer() throws Exception {
        // A new file already holds one automatic timer, switched off and with no expiry, without
        // the test saving anything.
        AppDatabaseImpl db = open("fresh.db");
        TimerEntity auto = db.getTimerByType(TimerType.AUTOMATIC);
        assertNotNull(auto);
        assertFalse(auto.enabled);
        assertNull(auto.expireDateTime);
    }

    @Test
    public void editedNoteReplacesTheOldOneAndDeletedNotesAreHidden() throws Exception {
        AppDatabaseImpl db = open("notes.db");
        NoteEntity note = new NoteEntity();
        note.timestampUTC = NOW - 60_000;
        note.timeZoneLocal = "UTC";
        note.foodType = FoodType.LUNCH;
        note.foodCarbs = 45d;
        NotesRepository repository = new NotesRepository(db);
        // A null second argument makes this an insert. The assertion after commit expects the note
        // to be stored only once commit has run.
        repository.saveNote(note, null);
        repository.commit();
        assertEquals(1, db.getAllNotes().size());

        // The note read back from the database is the one passed below as the note being replaced.
        NoteEntity edited = db.getAllNotes().get(0);
        NoteEntity changed = new NoteEntity();
        changed.timestampUTC = edited.timestampUTC;
        changed.timeZoneLocal = edited.timeZoneLocal;
        changed.comment = "after lunch";
        // Passing the stored note as the old one makes this save an edit. The listing must still
        // hold one note, and the old one must appear among the deleted notes.
        repository.saveNote(changed, edited);
        repository.commit();

        List<NoteEntity> notes = db.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("after lunch", notes.get(0).comment);
        // The replaced note is kept as a deleted record rather than erased, so
        // getDeletedNotesAfter(0, 10L) finds exactly one.
        assertEquals(1, db.getDeletedNotesAfter(0, 10L).size());
        // A two-minute window centred on the original timestamp. The edited note copied that
        // timestamp, so exactly one note falls inside it.
        DateTime at = new DateTime(note.timestampUTC, DateTimeZone.UTC);
        assertEquals(1, db.getNotesReadingsBetween(at.minusMinutes(1), at.plusMinutes(1), TimestampType.UTC).size());
    }

    @Test
    public void activeAndExpiredRemindersFollowTheClock() throws Exception {
        AppDatabaseImpl db = open("reminders.db");
        // Started 20 minutes before NOW with a 15-minute duration, so by the fixed clock it
        // expired 5 minutes ago.
        TimerEntity timer = new TimerEntity(TimerType.LOW_GLUCOSE, org.joda.time.Duration.standardMinutes(15),
                new DateTime(NOW - 20 * 60_000L), "low");
        db.saveTimer(timer);
        AlarmEntity alarm = new AlarmEntity(new LocalTime(8, 0), "pills");
        // Expires one hour after NOW, so it counts as active and not as expired.
        alarm.expireDateTime = new DateTime(NOW + 3_600_000L);
        db.saveAlarm(alarm);
        assertEquals(1, db.getExpiredTimers().size());
        assertEquals(1, db.getActiveAlarms().size());
        assertEquals(new LocalTime(8, 0), db.getActiveAlarms().get(0).alarmTime);
        assertTrue(db.getExpiredAlarms().isEmpty());
    }

    @Test
    public void manualReadingsAreStoredAndOldOnesPruned() throws Exception {
        AppDatabaseImpl db = open("bg.db");
        // This reading is dated 200 days before NOW. The test expects the next save to prune it,
        // leaving only the reading taken at NOW.
        db.saveManualBg(new ManualBgEntity(120, new DateTime(NOW - 200L * 24 * 3_600_000L, DateTimeZone.UTC)));
        db.saveManualBg(new ManualBgEntity(95, new DateTime(NOW, DateTimeZone.UTC)));
        List<ManualBgEntity> all = db.getAllManualBg();
        assertEquals(1, all.size());
        // The value is compared as a floating-point number, hence the 0.001 tolerance.
        assertEquals(95, all.get(0).value, 0.001);
    }

    /** A version-11 database gains the glucose link columns and the transient event table. */
    @Test
    public void upgradeFromVersion11() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getFilesDir(), "v11.db");
        AppDatabaseImpl current = open("template.db");
        // This query makes the helper create the file and its tables before sqlite_master is read.
        current.getAllNotes();
        SQLiteDatabase template = current.databaseHelper.getWritableDatabase();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Lists every user table together with its CREATE statement, leaving out SQLite's own
        // internal tables.
        Cursor tables = template.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND sql IS NOT NULL AND name NOT LIKE 'sqlite_%'", null);
        while (tables.moveToNext()) {
            String name = tables.getString(0);
            // The table the upgrade is expected to add, and the platform's metadata table, are
            // left out of the version-11 copy.
            if (name.equals("transientEvents") || name.equals("android_metadata")) {
                continue;
            }
            String sql = tables.getString(1);
            // Each replaceAll strips one column definition, from its leading comma up to the next
            // comma or closing parenthesis, with or without backquotes. For example, ",
            // `currentGlucoseRecordId` INTEGER" is removed whole.
            if (name.equals("notes")) {
                sql = sql.replaceAll(", *`?realtimeGlucoseRecordId`? [^,)]*", "")
                        .replaceAll(", *`?currentGlucoseRecordId`? [^,)]*", "")
                        .replaceAll(", *`?currentGlucoseTimestampUTC`? [^,)]*", "");
            } else if (name.equals("alarms_state")) {
                sql = sql.replaceAll(", *`?currentGlucoseId`? [^,)]*", "").replaceAll(", *`?realtimeGlucoseId`? [^,)]*", "");
            } else if (name.equals("uploadRecords")) {
                sql = sql.replaceAll(", *`?maxTransientEventId`? [^,)]*", "");
            }
            // Recreates the trimmed table in the old file.
            old.execSQL(sql);
        }
        tables.close();
        // One note row that must survive the upgrade. It has no values for the stripped columns.
        old.execSQL("INSERT INTO notes (timestampUTC, timeZoneLocal, comment) VALUES (?, ?, ?)", new Object[]{NOW, "UTC", "kept"});
        // Stamping version 11 makes the helper run its upgrade path when the file is opened next.
        old.setVersion(11);
        // Closing releases the file before AppDatabaseImpl opens it again.
        old.close();

        AppDatabaseImpl upgraded = new AppDatabaseImpl(CLOCK, file.getPath(), app);
        List<NoteEntity> notes = upgraded.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("kept", notes.get(0).comment);
        // The column added by the upgrade reads as 0 for the old row.
        assertEquals(0, notes.get(0).realtimeGlucoseRecordId);
        // After opening, the file must be at version 12.
        assertEquals(12, upgraded.databaseHelper.getReadableDatabase().getVersion());
        // The added event table is empty, so no last viewed event is found.
        assertNull(upgraded.getLastViewedGlucoseEvent());
    }
}
