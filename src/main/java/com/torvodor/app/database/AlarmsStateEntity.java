/*
 * Holds the per-alarm episode flags in the ORMLite table alarms_state. The alarm engine keeps one
 * shared instance and changes its fields in place, stamping the time, zone and current glucose id
 * on every reading it evaluates.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** One snapshot of the glucose alarm episodes (low, fixed low, high, signal loss) as the alarm engine saw them. */
@DatabaseTable(tableName = "alarms_state")
public class AlarmsStateEntity {
    @DatabaseField(columnName = "Id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "timestampUTC")
    public long timestampUTC;
    @DatabaseField
    public String timeZone;
    @DatabaseField
    public int currentGlucoseId;
    @DatabaseField
    public int realtimeGlucoseId;

    /**
     * For each alarm kind, the episode flag marks the start and end of an episode, and the
     * presented, cleared and dismissed flags are all reset whenever it flips.
     */
    @DatabaseField public boolean isFixLowEpisodeOngoing;
    @DatabaseField public boolean isFixLowAlarmPresented;
    @DatabaseField public boolean isFixLowAlarmCleared;
    @DatabaseField public boolean isFixLowAlarmUserCleared;
    @DatabaseField public boolean isFixLowAlarmDismissed;

    @DatabaseField public boolean isLowEpisodeOngoing;
    @DatabaseField public boolean isLowAlarmPresented;
    @DatabaseField public boolean isLowAlarmCleared;
    @DatabaseField public boolean isLowAlarmUserCleared;
    @DatabaseField public boolean isLowAlarmDismissed;

    @DatabaseField public boolean isHighEpisodeOngoing;
    @DatabaseField public boolean isHighAlarmPresented;
    @DatabaseField public boolean isHighAlarmCleared;
    @DatabaseField public boolean isHighAlarmUserCleared;
    @DatabaseField public boolean isHighAlarmDismissed;

    @DatabaseField public boolean isSignalLossEpisodeOngoing;
    @DatabaseField public boolean isSignalLossAlarmPresented;
    @DatabaseField public boolean isSignalLossAlarmCleared;
    @DatabaseField public boolean isSignalLossAlarmUserCleared;
    /**
     * Unlike the other signal loss flags, this one is reset only when an episode starts, so it
     * stays true after a streamed reading ends the episode.
     */
    @DatabaseField public boolean isSignalLossAlarmAutoDismissed;
    @DatabaseField public boolean isSignalLossAlarmUserDismissed;

    public AlarmsStateEntity() {
    }

    /** The snapshot's time in the zone it was taken in. */
    public DateTime getLocalDateTime() {
        // A null zone gives the device's default zone, and an unknown id throws in
        // DateTimeZone.forID.
        DateTimeZone zone = timeZone == null ? DateTimeZone.getDefault() : DateTimeZone.forID(timeZone);
        return new DateTime(timestampUTC, zone);
    }
}
