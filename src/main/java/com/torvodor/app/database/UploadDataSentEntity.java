/*
 * Maps the uploadRecords row of high-water marks: one highest uploaded id per kind of record, plus
 * a forceUpload flag. The id columns are plain ints, so a new row starts every kind at 0.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Single row: the highest record ids already uploaded per kind of data. */
@DatabaseTable(tableName = "uploadRecords")
public final class UploadDataSentEntity {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int maxNoteId;
    @DatabaseField
    public int maxDeletedNoteId;
    @DatabaseField
    public int maxAppErrorId;
    /**
     * With default 0, a row with no value in this column counts nothing of this kind as uploaded.
     */
    @DatabaseField(defaultValue = "0")
    public int maxManualBgId;
    @DatabaseField(defaultValue = "0")
    public int maxAlarmsStateId;
    @DatabaseField(defaultValue = "0")
    public int maxAlarmsSettingId;
    @DatabaseField(defaultValue = "0")
    public int maxSensorId;
    /**
     * Stored as a boolean with database default "0", so it reads as false unless set.
     */
    @DatabaseField(defaultValue = "0")
    public boolean forceUpload;
    @DatabaseField(defaultValue = "0")
    public int maxTransientEventId;

    public UploadDataSentEntity() {
    }
}
