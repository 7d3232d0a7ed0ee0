/*
 * Keeps the app's local SQLite data and answers queries over it through ORMLite. The data covers
 * logbook notes, deleted-note markers, alarms, timers, app errors, upload progress, manual blood
 * glucose entries, transient events, alarm states and settings, pens and pen doses. The nested
 * helper creates the schema, seeds a disabled automatic timer, and upgrades older databases one
 * version step at a time inside a single SQLite transaction. The outer class registers Joda-time
 * persisters, then takes one DAO per table from that helper. Most queries compare UTC
 * epoch-millisecond columns and leave out notes flagged deleted. Several save methods first purge
 * rows older than a ConfigHolder retention period, and several schedule DataUploadJob after
 * writing.
 */
package com.torvodor.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvodor.app.core.App;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.jobs.DataUploadJob;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

import unnamed.AfterNoteComparator;
import unnamed.AppErrorCollector;
import unnamed.AppSession;
import unnamed.BeforeNoteComparator;
import unnamed.ConfigHolder;
import unnamed.CurrentGlucosePredicate;
import unnamed.DateTimePersister;
import unnamed.DeleteTimerCallable;
import unnamed.DoseCollector;
import unnamed.DoseKeyFunction;
import unnamed.DoseRecencyKey;
import unnamed.DurationPersister;
import unnamed.EventItem;
import unnamed.GroupingKeyFunction;
import unnamed.ListUtils;
import unnamed.LocalDateTimePersister;
import unnamed.Logger2;
import unnamed.LogbookActionListener;
import unnamed.SaveNoteCallable;
import unnamed.SettingsClickAction;
import unnamed.TimeUtilsKt;
import unnamed.TimerType;
import unnamed.UpdateNoteCallable;

/**
 * Implements AppSession on top of the DAOs below. Each DAO is keyed by an Integer id, and all of
 * them come from the same helper, so they share its connection source.
 */
public final class AppDatabaseImpl implements AppSession {
    /**
     * Owns the SQLite connection. Both closeDatabase and finalize close it.
     */
    public final DatabaseHelper databaseHelper;
    public final Dao<NoteEntity, Integer> noteDao;
    public final Dao<DeletedNoteEntity, Integer> deletedNoteDao;
    public final Dao<AlarmEntity, Integer> alarmDao;
    public final Dao<TimerEntity, Integer> timerDao;
    public final Dao<AppErrorEntity, Integer> appErrorDao;
    public final Dao<UploadDataSentEntity, Integer> uploadDataSentDao;
    public final Dao<ManualBgEntity, Integer> manualBgDao;
    public final Dao<TransientEntity, Integer> transientDao;
    public final Dao<AlarmsStateEntity, Integer> alarmsStateDao;
    public final Dao<AlarmSettingEntity, Integer> alarmSettingDao;
    public final Dao<PenDoseEntity, Integer> penDoseDao;
    public final Dao<PenEntity, Integer> penDao;

    /**
     * Kept only to be passed to DataUploadJob.scheduleUpload after writes that should be uploaded.
     */
    public final Context context;
    /**
     * Clock behind every "now" in this class: retention cutoffs and the active/expired split for
     * timers and alarms. It is turned into a DateTime through TimeUtilsKt.toDateTime on each use.
     */
    public final TimeOsFunctions timeFunctions;

    /**
     * ORMLite open helper that declares schema version 12 and supplies the DAOs used by the outer
     * class.
     */
    public static final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Resolved from string resources in the constructor so that onCreate can label the
         * automatic timer it seeds.
         */
        public final String checkGlucoseLabel;

        /**
         * With 12 as the target version, an existing database at version 3 through 11 is brought
         * forward by onUpgrade. Any lower version reaches the default branch there and fails.
         */
        public DatabaseHelper(App context, String databaseName) {
            // upgrade steps, keyed by the version being upgraded from:
            //  3: servingSize column in the notes table
            //  4: index over last modification time on the notes table
            //  5: index over dateTime on the appError table
            //  6: NULL lastAppError values in the uploadTimestamp table set to 0
            //  7: deleted column in the notes table, DeletedNoteEntity and UploadDataSentEntity tables
            //  8: ManualBgEntity table and the maxManualBgId column in uploadRecords
            //  9: AlarmsStateEntity and AlarmSettingEntity tables and their max id columns in uploadRecords
            //  10: pen and pen dose tables, upload columns and dose columns in the notes table
            //  11: glucose record columns in notes and alarms_state, transient event table
            super(context, databaseName, null, 12);
            checkGlucoseLabel = context.getString(R.string.checkGlucose);
        }

        @Override
        public void onConfigure(SQLiteDatabase database) {
            // The base configuration runs first, then this database's own settings are applied on
            // top of it.
            super.onConfigure(database);
            // write-ahead logging is turned off for this database
            database.disableWriteAheadLogging();
            // turn on foreign key enforcement
            database.rawQuery("PRAGMA foreign_keys=ON;", null).close();
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // Creates all twelve tables on a fresh install. The if-not-exists form makes a table
            // that is already present a no-op rather than an error.
            try {
                TableUtils.createTableIfNotExists(connectionSource, NoteEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, DeletedNoteEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, TimerEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, UploadDataSentEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AppErrorEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, ManualBgEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmsStateEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, AlarmSettingEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, TransientEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, PenEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, PenDoseEntity.class);
                // The DAO comes from this helper itself, because the outer class has not finished
                // building its DAO fields while onCreate runs.
                final Dao<TimerEntity, Integer> timerDao = getDao(TimerEntity.class);

                // AUTOMATIC timer is initialized as disabled
                final TimerEntity autoEntity = new TimerEntity(TimerType.AUTOMATIC, Duration.standardMinutes(ConfigHolder.TimerDefaults.durationMinutes), null, checkGlucoseLabel);
                // A fresh database therefore holds exactly one timer, of type AUTOMATIC, that
                // exists but is switched off. clearAll returns it to this same state.
                autoEntity.enabled = false;
                timerDao.create(autoEntity);
            } catch (SQLException e) {
                // The failure is logged and rethrown unchecked, so opening the database fails
                // instead of returning a helper with a partial schema.
                Logger2.error(e, "Can't create database");
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            // all the updates run in a single transaction
            try {
                // Every step of the loop below shares this one SQLite transaction. A failure in
                // any step undoes all the earlier steps as well.
                database.beginTransaction();
                //depending on the old Version we have to run different updates.
                for (int currentVersion = oldVersion;
                     currentVersion < newVersion;
                     ++currentVersion) {
                    Logger2.debug("DB updates for version " + currentVersion);
                    switch (currentVersion) {
                        case 3:
                            database.execSQL("ALTER TABLE notes ADD COLUMN servingSize SMALLINT DEFAULT 10");
                            break;
                        case 4:
                            database.execSQL("CREATE INDEX IF NOT EXISTS notesByLastModification ON notes(lastModifiedTime)");
                            break;
                        case 5:
                            database.execSQL("CREATE INDEX IF NOT EXISTS errorsByTime ON appError(dateTime)");
                            break;
                        case 6:
                            database.execSQL("UPDATE uploadTimestamp SET lastAppError = 0 WHERE lastAppError IS NULL");
                            break;
                        case 7:
                            database.execSQL("ALTER TABLE notes ADD COLUMN deleted SMALLINT DEFAULT 0");
                            // createTable, unlike createTableIfNotExists, raises SQLException if
                            // the table already exists. That lands in the catch below and the
                            // whole upgrade is rolled back.
                            TableUtils.createTable(connectionSource, DeletedNoteEntity.class);
                            TableUtils.createTable(connectionSource, UploadDataSentEntity.class);
                            break;
                        case 8:
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxManualBgId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, ManualBgEntity.class);
                            break;
                        case 9:
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxAlarmsStateId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, AlarmsStateEntity.class);
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxAlarmsSettingId INTEGER DEFAULT 0");
                            TableUtils.createTable(connectionSource, AlarmSettingEntity.class);
                            break;
                        case 10:
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxSensorId INTEGER DEFAULT 0");
                            // These use the if-not-exists form, so tables that onCreate may
                            // already have made do not stop the upgrade.
                            TableUtils.createTableIfNotExists(connectionSource, PenEntity.class);
                            TableUtils.createTableIfNotExists(connectionSource, PenDoseEntity.class);
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN forceUpload INTEGER DEFAULT 0");
                            database.execSQL("ALTER TABLE notes ADD COLUMN doseType INTEGER");
                            database.execSQL("ALTER TABLE notes ADD COLUMN penDoseEntity INTEGER");
                            database.execSQL("ALTER TABLE notes ADD COLUMN penDose INTEGER");
                            break;
                        case 11:
                            //notes log entries
                            database.execSQL("ALTER TABLE notes ADD COLUMN realtimeGlucoseRecordId INTEGER DEFAULT 0");
                            database.execSQL("ALTER TABLE notes ADD COLUMN currentGlucoseRecordId INTEGER DEFAULT 0");
                            database.execSQL("ALTER TABLE notes ADD COLUMN currentGlucoseTimestampUTC LONG DEFAULT 0");

                            //transient events
                            TableUtils.createTableIfNotExists(connectionSource, TransientEntity.class);

                            database.execSQL("ALTER TABLE alarms_state ADD COLUMN currentGlucoseId INTEGER");
                            database.execSQL("ALTER TABLE alarms_state ADD COLUMN realtimeGlucoseId INTEGER");
                            database.execSQL("ALTER TABLE uploadRecords ADD COLUMN maxTransientEventId INTEGER DEFAULT 0");
                            break;
                        // Any version outside 3 to 11 ends up here, for example an oldVersion of
                        // 2. The RuntimeException is not caught by the SQLException handler, but
                        // the finally block still ends the transaction without marking it
                        // successful, so SQLite rolls back every step already applied.
                        default:
                            throw new RuntimeException("Unknown Database Version");
                    }
                }

                // Reached only after every step has succeeded. Without this mark, endTransaction
                // rolls everything back.
                database.setTransactionSuccessful();

            } catch (SQLException e) {
                Logger2.error(e, "Can't update database");
                throw new RuntimeException(e);
            } finally {
                // Runs on success and on every failure path. It commits only if
                // setTransactionSuccessful was reached.
                database.endTransaction();
            }
        }
    }

    /**
     * The Joda-time persisters are registered before any DAO is created below, so that entity
     * fields of type DateTime, Duration and LocalDateTime can be mapped when each DAO is built.
     */
    public AppDatabaseImpl(TimeOsFunctions time, String name, App context) throws SQLException {
        DataPersisterManager.registerDataPersisters(
                DateTimePersister.getSingleton(),
                DurationPersister.getSingleton(),
                LocalDateTimePersister.getSingleton()
        );

        timeFunctions = time;

        databaseHelper = new DatabaseHelper(context, name);
        noteDao = databaseHelper.getDao(NoteEntity.class);
        deletedNoteDao = databaseHelper.getDao(DeletedNoteEntity.class);
        alarmDao = databaseHelper.getDao(AlarmEntity.class);
        timerDao = databaseHelper.getDao(TimerEntity.class);
        appErrorDao = databaseHelper.getDao(AppErrorEntity.class);
        uploadDataSentDao = databaseHelper.getDao(UploadDataSentEntity.class);
        manualBgDao = databaseHelper.getDao(ManualBgEntity.class);
        transientDao = databaseHelper.getDao(TransientEntity.class);
        alarmsStateDao = databaseHelper.getDao(AlarmsStateEntity.class);
        alarmSettingDao = databaseHelper.getDao(AlarmSettingEntity.class);
        penDoseDao = databaseHelper.getDao(PenDoseEntity.class);
        penDao = databaseHelper.getDao(PenEntity.class);

        this.context = context;
    }

    /**
     * SaveNoteCallable runs in a transaction on the helper's connection source. An upload is
     * scheduled only after that call returns normally; if it throws SQLException, nothing is
     * scheduled.
     */
    @Override
    public void saveNote(final NoteEntity note) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new SaveNoteCallable(this, note));
        DataUploadJob.scheduleUpload(context);
    }

    @Override
    public void deleteOldNotes() {
        try {
            final DateTime dateTime = TimeUtilsKt.toDateTime(timeFunctions);
            final DateTime oldestTime = dateTime.minus(ConfigHolder.Retention.retentionPeriod);
            final DeleteBuilder<NoteEntity, Integer> builder = noteDao.deleteBuilder();
            builder.where().le("timestampUTC", oldestTime.getMillis());
            Logger2.debug("Deleting all notes before %s", oldestTime);
            builder.delete();
        } catch (SQLException e) {
            Logger2.errorSink.logException(e, new Object[0]);
        }
    }


    @Override
    public void saveAlarm(final AlarmEntity alarmEntity) throws SQLException {
        // ORMLite createOrUpdate inserts the alarm when its id is not yet stored and updates the
        // existing row otherwise.
        alarmDao.createOrUpdate(alarmEntity);
    }

    @Override
    public void deleteAlarm(final AlarmEntity alarmEntity) throws SQLException {
        alarmDao.delete(alarmEntity);
    }

    @Override
    public void updateAlarm(final AlarmEntity alarmEntity) throws SQLException {
        alarmDao.update(alarmEntity);
    }

    @Override
    public void saveTimer(final TimerEntity timer) throws SQLException {
        // Expired timers past retention are purged first. Then the given timer is handed to
        // DeleteTimerCallable inside a transaction, so the purge itself is not part of that
        // transaction.
        deleteOldTimers();
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new DeleteTimerCallable(0, this, timer));
    }

    /**
     * Deletes only timers that have a non-null expireTimeUTC at or before the retention cutoff.
     * Timers with no expiry time are never removed here.
     */
    private void deleteOldTimers() throws SQLException {
        final DateTime dateTime = TimeUtilsKt.toDateTime(timeFunctions);
        final DateTime oldestTime = dateTime.minus(ConfigHolder.Retention.retentionPeriod);
        final DeleteBuilder<TimerEntity, Integer> builder = timerDao.deleteBuilder();
        // The DateTime itself is passed rather than its milliseconds, so the comparison value is
        // converted by the column's registered persister.
        builder.where().le("expireTimeUTC", oldestTime).and().isNotNull("expireTimeUTC");
        builder.delete();
        Logger2.warn("Deleted all timers that start before %s", oldestTime);
    }

    @Override
    public void deleteTimer(final TimerEntity timer) throws SQLException {
        timerDao.delete(timer);
    }

    @Override
    public void updateTimer(final TimerEntity timer) throws SQLException {
        timerDao.update(timer);
    }

    @Override
    public void updateNote(final NoteEntity oldNote, final NoteEntity newNote) throws SQLException {
        // Same pattern as saveNote. UpdateNoteCallable gets the new note first and then the old
        // one, and the upload is scheduled only if the transaction returns normally.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new UpdateNoteCallable(this, newNote, oldNote));
        DataUploadJob.scheduleUpload(context);
    }

    @Override
    public NoteEntity getNoteAt(final DateTime dateTime) throws SQLException {

        // Every non-deleted note is loaded into memory. The match against dateTime is decided by
        // the SettingsClickAction predicate, and the first note in query order that passes is
        // returned.
        final List<NoteEntity> notesList = getAllNotes();
        final NoteEntity foundNote = (NoteEntity) ListUtils.findFirst(notesList, new SettingsClickAction(0, dateTime));

        return foundNote;
    }

    @Override
    public List<NoteEntity> getAllNotes() throws SQLException {
        // Only the deleted flag filters rows. No ORDER BY is applied, so the order is whatever
        // SQLite returns.
        final QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        queryBuilder.where().eq("deleted", false);
        final List<NoteEntity> notes = queryBuilder.query();
        Logger2.debug("Found %d notes", notes.size());
        return notes;
    }

    @Override
    public List<NoteEntity> getNotesAfter(final int lastId, final Long noteCount) throws SQLException {
        final QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        // Paging by id: the ids must be strictly greater than lastId, and at most noteCount rows
        // come back. For example, lastId 40 with noteCount 10 asks for up to ten non-deleted notes
        // with ids from 41 up. There is no ORDER BY.
        queryBuilder.limit(noteCount);
        final Where<NoteEntity, Integer> where = queryBuilder.where();
        where.gt("Id", lastId).and().eq("deleted", false);
        final List<NoteEntity> notes = queryBuilder.query();
        Logger2.debug("Found %d notes after record %d", notes.size(), lastId);
        return notes;
    }

    @Override
    public List<AlarmsStateEntity> getAlarmStatesBetween(final DateTime start, final DateTime end, final Long noteCount) throws SQLException {
        final QueryBuilder<AlarmsStateEntity, Integer> queryBuilder = alarmsStateDao.queryBuilder();
        queryBuilder.limit(noteCount);
        final Where<AlarmsStateEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUTC", start.getMillis()).and().le("timestampUTC", end.getMillis());
        final List<AlarmsStateEntity> notes = queryBuilder.query();
        Logger2.debug("Found %d alarm state between %s and %s", notes.size(), start, end);
        return notes;
    }

    @Override
    public List<AlarmsStateEntity> getAlarmsStatesAfter(final int lastId, final Long limitCount) throws SQLException {
        // Id-based paging like getNotesAfter. Alarm states have no deleted flag, so every row with
        // a greater Id qualifies, up to limitCount.
        return alarmsStateDao.queryBuilder().limit(limitCount).where().gt("Id", lastId).query();
    }

    @Override
    public List<AppErrorEntity> getAppErrorsBetween(DateTime start, DateTime end, Long limitCount) throws SQLException {
        final QueryBuilder<AppErrorEntity, Integer> queryBuilder = appErrorDao.queryBuilder();
        queryBuilder.limit(limitCount);
        final Where<AppErrorEntity, Integer> where = queryBuilder.where();
        where.ge("dateTime", start).and().le("dateTime", end);
        final List<AppErrorEntity> errors = queryBuilder.query();
        Logger2.debug("Found %d app errors between %s and %s", errors.size(), start, end);
        return errors;
    }

    @Override
    public List<TransientEntity> getTransientEventsBetween(final DateTime start, final DateTime end, final Long noteCount) throws SQLException {
        final QueryBuilder<TransientEntity, Integer> queryBuilder = transientDao.queryBuilder();
        queryBuilder.limit(noteCount);
        final Where<TransientEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUtc", start.getMillis()).and().le("timestampUtc", end.getMillis());
        final List<TransientEntity> transient_ = queryBuilder.query();
        Logger2.debug("Found %d Transient between %s and %s", transient_.size(), start, end);
        return transient_;

    }

    @Override
    public List<TransientEntity> getTransientEventsAfter(final int lastId, final Long limitCount) throws SQLException {
        // Pages by transientEventId, the id column of transient events, strictly after lastId.
        return transientDao.queryBuilder().limit(limitCount).where().gt("transientEventId", lastId).query();
    }

    @Override
    public List<AlarmSettingEntity> getAlarmSettingsBetween(final DateTime start, final DateTime end, final Long limitCount) throws SQLException {
        final QueryBuilder<AlarmSettingEntity, Integer> queryBuilder = alarmSettingDao.queryBuilder();
        queryBuilder.limit(limitCount);
        final Where<AlarmSettingEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUTC", start.getMillis()).and().le("timestampUTC", end.getMillis());
        final List<AlarmSettingEntity> states = queryBuilder.query();
        Logger2.debug("Found %d alarm setting between %s and %s", states.size(), start, end);
        return states;
    }

    @Override
    public List<AlarmSettingEntity> getAlarmSettingsAfter(final int lastId, final Long limitCount) throws SQLException {
        // Id paging over alarm settings, strictly after lastId and capped at limitCount.
        return alarmSettingDao.queryBuilder().limit(limitCount).where().gt("Id", lastId).query();
    }

    @Override
    public List<ManualBgEntity> getManualBgBetween(final DateTime start, final DateTime end, final Long noteCount) throws SQLException {
        final QueryBuilder<ManualBgEntity, Integer> queryBuilder = manualBgDao.queryBuilder();
        queryBuilder.limit(noteCount);
        final Where<ManualBgEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUtc", start.getMillis()).and().le("timestampUtc", end.getMillis());
        final List<ManualBgEntity> notes = queryBuilder.query();
        Logger2.debug("Found %d manual Bg between %s and %s", notes.size(), start, end);
        return notes;
    }

    @Override
    public List<ManualBgEntity> getAllManualBg() throws SQLException {
        // Returns every stored manual entry, with no window or limit. Retention is enforced only
        // when saveManualBg runs.
        return manualBgDao.queryForAll();
    }

    @Override
    public List<ManualBgEntity> getManualBgAfter(final int lastId, final Long manualBgCount) throws SQLException {
        // Pages by manualBgId strictly after lastId.
        return manualBgDao.queryBuilder().limit(manualBgCount).where().gt("manualBgId", lastId).query();
    }

    @Override
    public List<DeletedNoteEntity> getDeletedNotesAfter(final int lastId, final Long noteCount) throws SQLException {
        final QueryBuilder<DeletedNoteEntity, Integer> queryBuilder = deletedNoteDao.queryBuilder();
        queryBuilder.limit(noteCount);
        final Where<DeletedNoteEntity, Integer> where = queryBuilder.where();
        where.gt("Id", lastId);
        final List<DeletedNoteEntity> notes = queryBuilder.query();
        for (DeletedNoteEntity deletedNote : notes) {
            // A foreign field loaded by ORMLite carries only the referenced id. Refreshing fills
            // in the rest of each linked note from the notes table before the list is returned.
            noteDao.refresh(deletedNote.note);
        }
        Logger2.debug("Found %d deleted notes after record %d", notes.size(), lastId);
        return notes;
    }

    @Override
    public ArrayList<EventItem> getLatestPenDoses() throws SQLException {

        // Both tables are read in full. The pairing, grouping and ordering that follow all happen
        // in memory.
        final List<PenDoseEntity> penDoses = penDoseDao.queryBuilder().query();
        final List<PenEntity> pens = penDao.queryBuilder().query();

        // doses whose pen is known, linked to that pen
        final ArrayList<EventItem> latestPenDoses = new ArrayList<>();
        penDoses.forEach(new DoseCollector(pens, latestPenDoses));

        // Groups the collected items by the key from GroupingKeyFunction. The raw Map is used
        // because that key's type is not declared here, and each value is a List of items.
        final Map map = (Map) latestPenDoses.stream().collect(Collectors.groupingBy(new GroupingKeyFunction(0)));

        // one dose per group
        final ArrayList<EventItem> result = new ArrayList<>();
        for (List list : (Collection<List>) map.values()) {
            // Keeps one item per group: the smallest under DoseRecencyKey. For ties,
            // Collections.min keeps the first one met while iterating.
            result.add((EventItem) Collections.min(list, Comparator.comparing(new DoseRecencyKey(0))));
        }

        // App errors are appended only after the grouping step, so they are never reduced to one
        // per group.
        appErrorDao.queryBuilder().query().forEach(new AppErrorCollector(0, result));
        // Sorting ascending by DoseKeyFunction and then reversing gives descending order. For
        // example, keys 1, 3, 2 sort to 1, 2, 3 and come back as 3, 2, 1.
        result.sort(Comparator.comparing(new DoseKeyFunction(0)));
        Collections.reverse(result);
        return result;
    }

    @Override
    public List<NoteEntity> getNotesInRange(DateTime minDate, DateTime maxDate) throws SQLException {
        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        Where<NoteEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUTC", minDate.getMillis()).and().le("timestampUTC", maxDate.getMillis()).and()
                .eq("deleted", false);

        List<NoteEntity> results = queryBuilder.query();

        return results;
    }

    /**
     * UTC mode returns non-deleted notes strictly after date, newest first, straight from the
     * query. LOCAL mode compares wall-clock times instead. The query window is first opened 24
     * hours earlier so that notes whose own local time is later are still fetched when their
     * offset differs. Each candidate is then kept only if its local time is after date's local
     * time. For example, with date at 10:00 local, a note reading 10:30 in its own zone is kept
     * and one reading 09:45 is dropped.
     */
    private ArrayList<NoteEntity> getNotesReadingsAfter(DateTime date, TimestampType fieldType) throws SQLException {
        ArrayList<NoteEntity> notesList = new ArrayList<>();
        DateTime after = date;

        // both are not exact; we'll filter out for local time after getting rough estimate from db
        if (fieldType == TimestampType.LOCAL) {
            after = after.minusHours(24);
        }

        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        // Newest first. This order is kept for UTC and replaced by AfterNoteComparator's order for
        // LOCAL.
        queryBuilder.orderBy("timestampUTC", false );
        Where<NoteEntity, Integer> where = queryBuilder.where();
        where.gt("timestampUTC", after.getMillis()).and().eq("deleted", false);
        List<NoteEntity> dbNotesList = queryBuilder.query();

        Logger2.debug("getNotesReadingsAfter(): Directly from DB found %d notes after %s", dbNotesList.size(), after );

        // first filter list by after LocalDateTime if LOCAL, for time zone change scenario support
        if (fieldType == TimestampType.LOCAL) {
            ArrayList<NoteEntity> filteredByLocal = new ArrayList<>();
            // Wall-clock time without a zone, so notes are compared by the clock time they were
            // recorded at, not by instant.
            LocalDateTime localAfter = date.toLocalDateTime();
            for (NoteEntity n : dbNotesList) {
                if (n.getTimestamp().toLocalDateTime().isAfter(localAfter)) {
                    filteredByLocal.add(n);
                }
            }
            Collections.sort(filteredByLocal, new AfterNoteComparator(1));

            Logger2.debug("getNotesReadingsAfter(): After LocalDateTime filtering for LOCAL, found %d notes after %s", filteredByLocal.size(), date.toLocalDateTime());
            dbNotesList = filteredByLocal;
        }

        for (NoteEntity n : dbNotesList) {
            notesList.add( n );
            if (notesList.size() >= Integer.MAX_VALUE) {
                break;
            }
        }

        return notesList;
    }

    /**
     * Returns up to countRequest non-deleted notes strictly before date. A count of zero or less
     * returns an empty list without querying. LOCAL widens the query window by 24 hours forward
     * and then keeps only notes whose wall-clock time is before date's local time, the mirror of
     * the After variant.
     */
    private ArrayList<NoteEntity> getNotesReadingsBefore(DateTime date, TimestampType fieldType, int countRequest) throws SQLException {
        ArrayList<NoteEntity> notesList = new ArrayList<>();

        if (countRequest <= 0) {
            return notesList;
        }

        DateTime before = date;

        // both are not exact; we'll filter out for local time after getting rough estimate from db
        if (fieldType == TimestampType.LOCAL) {
            before = before.plusHours(24);
        }

        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        // Newest first, so in UTC mode the cap below keeps the notes closest to date. For example,
        // five matches with countRequest 3 return the three newest.
        queryBuilder.orderBy("timestampUTC", false);
        Where<NoteEntity, Integer> where = queryBuilder.where();
        where.lt("timestampUTC", before.getMillis()).and().eq("deleted", false);
        List<NoteEntity> dbNotesList = queryBuilder.query();

        Logger2.debug("getNotesReadingsBefore(): Directly from DB found %d notes before %s", dbNotesList.size(), before );

        // first filter list by before LocalDateTime if LOCAL, for time zone change scenario support
        if (fieldType == TimestampType.LOCAL) {
            ArrayList<NoteEntity> filteredByLocal = new ArrayList<>();
            LocalDateTime localBefore = date.toLocalDateTime();
            for (NoteEntity n : dbNotesList) {
                if (n.getTimestamp().toLocalDateTime().isBefore(localBefore)) {
                    filteredByLocal.add(n);
                }
            }
            // For LOCAL the candidates are re-sorted with BeforeNoteComparator, and that order
            // decides which notes survive the countRequest cap.
            Collections.sort(filteredByLocal, new BeforeNoteComparator(1));

            Logger2.debug("getNotesReadingsBefore(): After LocalDateTime filtering for LOCAL, found %d notes before %s", filteredByLocal.size(), date.toLocalDateTime());
            dbNotesList = filteredByLocal;
        }

        // at most countRequest notes
        for (NoteEntity n : dbNotesList) {
            notesList.add( n );
            if (notesList.size() >= countRequest) {
                break;
            }
        }

        return notesList;
    }

    @Override
    public ArrayList<NoteEntity> getNotesReadingsBetween(DateTime start, DateTime end, TimestampType fieldType) throws SQLException {
        DateTime after = start;
        DateTime before = end;

        // both are not exact; we'll filter out for local time after getting rough estimate from db
        if (fieldType == TimestampType.LOCAL) {
            after = after.minusHours(24);
            before = before.plusHours(24);
        }

        QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        Where<NoteEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUTC", after.getMillis()).and().le("timestampUTC", before.getMillis()).and().eq("deleted", false);

        List<NoteEntity> notesList = queryBuilder.query();

        Logger2.debug("getNotesReadings(): Directly from DB found %d notes between %s and %s", notesList.size(), after, before );

        DateTime startDateTime = start;
        DateTime endDateTime = end;
        // Changing the zone to UTC keeps the same instant. UTC-mode comparisons in inBetween
        // depend only on instants.
        if (fieldType != TimestampType.LOCAL) {
            startDateTime = start.toDateTime(DateTimeZone.UTC);
        }
        if (fieldType != TimestampType.LOCAL) {
            endDateTime = end.toDateTime(DateTimeZone.UTC);
        }

        ArrayList<NoteEntity> filteredNotesList = new ArrayList<>();
        for (NoteEntity n : notesList) {
            DateTime currentTime;
            if (fieldType == TimestampType.LOCAL) {
                currentTime = n.getTimestamp();
            } else {
                // UTC mode builds the instant from the raw timestampUTC milliseconds. LOCAL mode
                // uses getTimestamp, whose local reading is what gets compared.
                currentTime = new DateTime(n.timestampUTC, DateTimeZone.UTC);
            }

            if (inBetween(startDateTime, endDateTime, currentTime, fieldType)) {
                filteredNotesList.add(n);
            }
        }

        String startString;
        String endString;
        // LOCAL bounds are logged as wall-clock times without a zone, to match how they were
        // compared.
        if (fieldType == TimestampType.LOCAL) {
            startString = start.toLocalDateTime().toString();
        } else {
            startString = start.toString();
        }
        if (fieldType == TimestampType.LOCAL) {
            endString = end.toLocalDateTime().toString();
        } else {
            endString = end.toString();
        }
        Logger2.debug("getNotesReadings(): After filtering, found %d notes between %s and %s", filteredNotesList.size(), startString, endString );

        return filteredNotesList;
    }

    /**
     * Both bounds are inclusive. LOCAL compares zone-free LocalDateTime readings; UTC compares
     * instants. Any other fieldType leaves the result false, so no note passes the filter.
     */
    private boolean inBetween(DateTime start, DateTime end, DateTime timeStamp, TimestampType fieldType) {
        boolean isInBetween = false;

        if (fieldType == TimestampType.LOCAL) {
            if ((!timeStamp.toLocalDateTime().isBefore(start.toLocalDateTime()))
                    && (!timeStamp.toLocalDateTime().isAfter(end.toLocalDateTime()))) {
                isInBetween = true;
            }
        } else if (fieldType == TimestampType.UTC) {
            if ((!timeStamp.isBefore(start)) && (!timeStamp.isAfter(end))) {
                isInBetween = true;
            }
        }

        return isInBetween;
    }

    @Override
    public void addAppError(AppErrorEntity appError) throws SQLException {
        // delete anything older than the retention period each time one is created,
        // which keeps the table size roughly constant
        final DateTime previousDateTime = TimeUtilsKt.toDateTime(timeFunctions);

        // The cutoff is inclusive, so an error stamped exactly at now minus retention is deleted
        // as well.
        final DateTime oldestTime = previousDateTime.minus(ConfigHolder.Retention.retentionPeriod);
        final DeleteBuilder<AppErrorEntity, Integer> builder = appErrorDao.deleteBuilder();

        builder.where().le("dateTime", oldestTime);

        builder.delete();
        Logger2.warn("Deleted all app errors before %s", oldestTime);

        // The same now value used for the purge becomes the error's timestamp, replacing any
        // dateTime the caller set.
        appError.dateTime = previousDateTime;

        Logger2.debug(("ADCFSLLINK-11172 inserting appError %s at time %s"), appError.errorCode, appError.dateTime);
        appErrorDao.create(appError);
    }

    /**
     * @param startId   only errors with a greater id are returned
     * @param errorCount maximum number of errors
     * @return a list of AppErrorEntity ordered by dateTime, oldest first
     */
    @Override
    public ArrayList<AppErrorEntity> getAppErrorsAfter(int startId, Long errorCount) throws SQLException {
        final QueryBuilder<AppErrorEntity, Integer> queryBuilder = appErrorDao.queryBuilder();
        // The limit applies after the ascending dateTime ordering, so the oldest errorCount errors
        // with larger ids are returned.
        queryBuilder.limit(errorCount);
        queryBuilder.where().gt("id", startId);
        queryBuilder.orderBy("dateTime", true);
        // Copied into a new ArrayList to fit the declared return type.
        return new ArrayList<AppErrorEntity>(queryBuilder.query());

    }

    /**
     * @return a list of TimerEntity that are still active.
     */
    @Override
    public ArrayList<TimerEntity> getActiveTimers() throws SQLException {
        final QueryBuilder<TimerEntity, Integer> queryBuilder = timerDao.queryBuilder();
        final DateTime time = TimeUtilsKt.toDateTime(timeFunctions);
        queryBuilder.where().isNull("expireTimeUTC").or().gt("expireTimeUTC", time);
        queryBuilder.orderBy("expireTimeUTC", true);
        return new ArrayList<TimerEntity>(queryBuilder.query());
    }

    /**
     * @return a list of TimerEntity that are expired.
     */
    @Override
    public ArrayList<TimerEntity> getExpiredTimers() throws SQLException {
        final QueryBuilder<TimerEntity, Integer> queryBuilder = timerDao.queryBuilder();
        final DateTime time = TimeUtilsKt.toDateTime(timeFunctions);
        queryBuilder.where().isNotNull("expireTimeUTC").and().le("expireTimeUTC", time);
        queryBuilder.orderBy("expireTimeUTC", false);
        return new ArrayList<TimerEntity>(queryBuilder.query());
    }

    /**
     * @return a list of AlarmEntity that are still active, ordered by local alarm time.
     */
    @Override
    public ArrayList<AlarmEntity> getActiveAlarms() throws SQLException {
        final QueryBuilder<AlarmEntity, Integer> queryBuilder = alarmDao.queryBuilder();
        final DateTime time = TimeUtilsKt.toDateTime(timeFunctions);
        queryBuilder.where().isNull("expireTimeUTC").or().gt("expireTimeUTC", time);
        queryBuilder.orderBy("alarmTimeLocal", true);
        return new ArrayList<AlarmEntity>(queryBuilder.query());
    }

    /**
     * @return a list of AlarmEntity that are expired.
     */
    @Override
    public ArrayList<AlarmEntity> getExpiredAlarms() throws SQLException {
        // A non-null expiry at or before now, with the latest expiry first. This mirrors
        // getExpiredTimers.
        final QueryBuilder<AlarmEntity, Integer> queryBuilder = alarmDao.queryBuilder();
        final DateTime time = TimeUtilsKt.toDateTime(timeFunctions);
        queryBuilder.where().isNotNull("expireTimeUTC").and().le("expireTimeUTC", time);
        queryBuilder.orderBy("expireTimeUTC", false);
        return new ArrayList<AlarmEntity>(queryBuilder.query());
    }

    @Override
    public TimerEntity getTimerByType(final TimerType timerType) throws SQLException {
        // queryForFirst returns null when no timer of this type exists. If several exist, the
        // first row SQLite returns is used.
        return timerDao.queryBuilder().where().eq("type", timerType).queryForFirst();
    }

    @Override
    public TransientEntity getCurrentGlucoseViewedAt(final DateTime timestamp) throws SQLException {
        final QueryBuilder<TransientEntity, Integer> queryBuilder = transientDao.queryBuilder();
        queryBuilder.limit(1L);
        queryBuilder.where().eq("type", "CURRENT_GLUCOSE_VIEWED").and().eq("timestampUTC", timestamp.getMillis());
        queryBuilder.orderBy("transientEventId", false);
        final List<TransientEntity> query = transientDao.query(queryBuilder.prepare());
        return query.isEmpty() ? null : query.get(0);
    }

    @Override
    public List<TransientEntity> getCurrentGlucoseViewedBetween(final DateTime startTime, final DateTime endTime) throws SQLException {
        final QueryBuilder<TransientEntity, Integer> queryBuilder = transientDao.queryBuilder();
        queryBuilder.where().eq("type", "CURRENT_GLUCOSE_VIEWED").and().ge("timestampUTC", startTime.getMillis()).and()
                .le("timestampUTC", endTime.getMillis());
        queryBuilder.orderBy("transientEventId", false);
        final List<TransientEntity> query = transientDao.query(queryBuilder.prepare());
        if (query.isEmpty()) {
            return null;
        }
        return query;
    }

    @Override
    public TransientEntity getLastViewedGlucoseEvent() throws SQLException {
        final QueryBuilder<TransientEntity, Integer> queryBuilder = transientDao.queryBuilder();
        queryBuilder.limit(1L);
        queryBuilder.where().eq("type", "CURRENT_GLUCOSE_VIEWED");
        queryBuilder.orderBy("transientEventId", false);
        final List<TransientEntity> query = transientDao.query(queryBuilder.prepare());
        return query.isEmpty() ? null : query.get(0);
    }

    @Override
    public AlarmsStateEntity getLatestAlarmsState() throws SQLException {
        final QueryBuilder<AlarmsStateEntity, Integer> queryBuilder = alarmsStateDao.queryBuilder();
        queryBuilder.limit(1L);
        queryBuilder.orderBy("Id", false);
        final List<AlarmsStateEntity> result = alarmsStateDao.query(queryBuilder.prepare());
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<NoteEntity> getNotesBetween(final DateTime startTime, final DateTime endTime, final Long noteCount) throws SQLException {
        final QueryBuilder<NoteEntity, Integer> queryBuilder = noteDao.queryBuilder();
        // Inclusive millisecond window, excluding deleted notes, capped at noteCount rows, with no
        // ordering.
        queryBuilder.limit(noteCount);

        final Where<NoteEntity, Integer> where = queryBuilder.where();
        where.ge("timestampUTC", startTime.getMillis()).and().le("timestampUTC", endTime.getMillis()).and().eq("deleted", false);

        final List<NoteEntity> notes = queryBuilder.query();
        Logger2.debug("Found %d notes between %s and %s", notes.size(), startTime, endTime);

        return notes;
    }

    @Override
    public ArrayList<NoteEntity> getNotesBefore(DateTime date, TimestampType fieldType, int countRequest) throws SQLException {
        return getNotesReadingsBefore(date, fieldType, countRequest);
    }

    @Override
    public ArrayList<NoteEntity> getNotesAfter(DateTime date, TimestampType fieldType) throws SQLException {
        return getNotesReadingsAfter(date, fieldType);
    }

    @Override
    public NoteEntity findNoteForRealTimeGlucose(final RealTimeGlucose<DateTime> realTimeGlucose) throws SQLException {

        final NoteEntity ret;
        final DateTime startTimeStamp = realTimeGlucose.getTimestampUTC().minusMinutes(5);
        final List<NoteEntity> notes = getNotesAfter(startTimeStamp, TimestampType.UTC);

        ret = (NoteEntity) ListUtils.findFirst(notes, new LogbookActionListener(0, realTimeGlucose));

        return ret;
    }

    @Override
    public NoteEntity findNoteForCurrentGlucose(CurrentGlucose<DateTime> currentGlucose) throws SQLException {

        final NoteEntity ret;
        final DateTime startTimeStamp = currentGlucose.getTimestampUTC().minusMinutes(5);
        final List<NoteEntity> notes = getNotesAfter(startTimeStamp, TimestampType.UTC);

        ret = (NoteEntity) ListUtils.findFirst(notes, new CurrentGlucosePredicate(0, currentGlucose));

        return ret;
    }

    @Override
    public UploadDataSentEntity getUploadDataSent() throws SQLException {
        final UploadDataSentEntity retVal;

        final UploadDataSentEntity records = uploadDataSentDao.queryBuilder().queryForFirst();

        if (records != null) {
            retVal = records;
        } else {
            retVal = new UploadDataSentEntity();
        }

        return retVal;
    }

    @Override
    public void saveUploadDataSent(UploadDataSentEntity uploadDataSentRecord) throws SQLException {
        // createOrUpdate keys on the entity id, so a fresh entity from getUploadDataSent is
        // inserted the first time and updated after that.
        uploadDataSentDao.createOrUpdate(uploadDataSentRecord);
    }

    @Override
    public void saveAlarmsState(AlarmsStateEntity alarmsState) throws SQLException {
        final DateTime oldestDate = TimeUtilsKt.toDateTime(timeFunctions).minus(ConfigHolder.Retention.retentionPeriod);

        final DeleteBuilder<AlarmsStateEntity, Integer> builder = alarmsStateDao.deleteBuilder();
        builder.where().le("timestampUTC", oldestDate.getMillis());

        builder.delete();
        Logger2.warn("Deleted all alarm states before %s", oldestDate);

        alarmsStateDao.createOrUpdate(alarmsState);
        DataUploadJob.scheduleUpload(context);
    }

    @Override
    public void saveAlarmSettingAndState(AlarmSettingEntity alarmSetting, AlarmsStateEntity alarmsState) throws SQLException {
        // Only alarm settings are purged here. The state and then the setting are written before
        // the upload is scheduled, and any SQLException stops the method before scheduling.
        final DateTime oldestDate = TimeUtilsKt.toDateTime(timeFunctions).minus(ConfigHolder.Retention.retentionPeriod);
        deleteOldAlarmSettings(oldestDate);

        alarmsStateDao.createOrUpdate(alarmsState);
        alarmSettingDao.createOrUpdate(alarmSetting);

        DataUploadJob.scheduleUpload(context);
    }

    @Override
    public void saveAlarmSetting(final AlarmSettingEntity alarmSetting) {
        try {
            alarmSettingDao.createOrUpdate(alarmSetting);
            final DateTime oldestDate = TimeUtilsKt.toDateTime(timeFunctions).minus(ConfigHolder.Retention.retentionPeriod);
            deleteOldAlarmSettings(oldestDate);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        DataUploadJob.scheduleUpload(context);
    }

    /**
     * Removes settings whose timestampUTC in milliseconds is at or before oldestDate, inclusive.
     */
    public void deleteOldAlarmSettings(DateTime oldestDate) throws SQLException {
        final DeleteBuilder<AlarmSettingEntity, Integer> builderState = alarmSettingDao.deleteBuilder();
        builderState.where().le("timestampUTC", oldestDate.getMillis());

        builderState.delete();
        Logger2.warn("Deleted all alarm setting before %s", oldestDate);
    }

    @Override
    public void saveManualBg(final ManualBgEntity manualBgEntity) throws SQLException {

        final long timeMillis = manualBgEntity.timestampUtc;
        final DateTime dateTime = new DateTime(timeMillis, DateTimeZone.UTC);
        final DateTime oldestTime = dateTime.minus(ConfigHolder.Retention.retentionPeriod);
        final DeleteBuilder<ManualBgEntity, Integer> builder = manualBgDao.deleteBuilder();
        builder.where().lt("timestampUtc", oldestTime.getMillis());
        builder.delete();
        manualBgDao.create(manualBgEntity);

        DataUploadJob.scheduleUpload(context);
    }

    @Override
    public void addTransientEvent(final TransientEntity transientEvent) throws SQLException {

        transientDao.create(transientEvent);

        // remove very old transient db rows: "very old" defined in ConfigHolder
        final DateTime current = TimeUtilsKt.toDateTime(timeFunctions);
        final DateTime startTime = current.minus(ConfigHolder.Retention.transientRetentionPeriod.getMillis());
        Logger2.info("Puring transient events older than " + startTime.toString());
        transientDao.deleteBuilder();
        final DeleteBuilder<TransientEntity, Integer> builder = transientDao.deleteBuilder();

        try {
            builder.where().lt("timestampUtc", startTime.getMillis());
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAll() throws SQLException {
        //delete from logbook.
        noteDao.deleteBuilder().delete();
        deletedNoteDao.deleteBuilder().delete();
        alarmDao.deleteBuilder().delete();
        deleteTimer(getTimerByType(TimerType.HIGH_GLUCOSE));
        deleteTimer(getTimerByType(TimerType.LOW_GLUCOSE));
        final TimerEntity autoEntity = getTimerByType(TimerType.AUTOMATIC);
        if (autoEntity != null) {
            autoEntity.enabled = false;
            // Goes through saveTimer, so it also purges expired old timers and runs
            // DeleteTimerCallable with this timer.
            saveTimer(autoEntity);
        }
        appErrorDao.deleteBuilder().delete();
        uploadDataSentDao.deleteBuilder().delete();
        manualBgDao.deleteBuilder().delete();
        transientDao.deleteBuilder().delete();
        alarmsStateDao.deleteBuilder().delete();
        alarmSettingDao.deleteBuilder().delete();
        penDoseDao.deleteBuilder().delete();
        penDao.deleteBuilder().delete();
    }

    /** Closes the helper, e.g. before the database file is replaced by a migration. */
    @Override
    public void closeDatabase() {
        // Closes the helper's connection. The DAO fields still point at it.
        databaseHelper.close();
    }

    @Override
    public void finalize() {
        try {
            databaseHelper.close();
            super.finalize();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic casts are erased, so nothing is checked at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }
}
