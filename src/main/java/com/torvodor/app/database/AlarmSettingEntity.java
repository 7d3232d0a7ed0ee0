/*
 * One row of the ORMLite table alarmSettings. It holds the glucose alarm switches and mg/dL
 * thresholds, stamped with a UTC time and the zone id of the save.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** The glucose alarm settings as they were at one moment. */
@DatabaseTable(tableName = "alarmSettings")
public final class AlarmSettingEntity {
    /**
     * Mapped to the column Id and filled in by ORMLite on insert.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    public int id;
    @DatabaseField
    public long timestampUTC;
    @DatabaseField
    public String timeZone;
    @DatabaseField
    public boolean highGlucoseAlarmEnabled;
    @DatabaseField
    public boolean lowGlucoseAlarmEnabled;
    @DatabaseField
    public double highGlucoseThresholdMgdl;
    @DatabaseField
    public double lowGlucoseThresholdMgdl;
    @DatabaseField
    public boolean signalLossAlarmEnabled;

    public AlarmSettingEntity() {
    }

    /** The moment in the zone it was recorded in. */
    public DateTime getLocalDateTime() {
        // A null zone falls back to the device's default zone, and an unknown zone id makes
        // DateTimeZone.forID throw.
        DateTimeZone zone = timeZone == null ? DateTimeZone.getDefault() : DateTimeZone.forID(timeZone);
        return new DateTime(timestampUTC, zone);
    }
}
