/*
 * Stores a typed blood glucose value as a manualBg row. The instant is kept as epoch milliseconds
 * and the zone id is kept apart, so the local wall-clock time can be rebuilt.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/** A blood glucose value (mg/dL) the user typed in, with its time and zone. */
@DatabaseTable(tableName = "manualBg")
public final class ManualBgEntity {
    @DatabaseField(generatedId = true)
    public int manualBgId;
    @DatabaseField
    public long timestampUtc;
    @DatabaseField
    public String timeZone;
    @DatabaseField
    public double value;

    public ManualBgEntity() {
    }

    /**
     * Millis alone would lose the zone. NoteEntity(ManualBgEntity) copies timestampUtc and
     * timeZone into the note's own timestampUTC and timeZoneLocal.
     */
    public ManualBgEntity(double value, DateTime dateTime) {
        this.value = value;
        this.timestampUtc = dateTime.getMillis();
        this.timeZone = dateTime.getZone().getID();
    }
}
