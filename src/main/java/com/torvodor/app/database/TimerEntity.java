/*
 * Persists a reminder in the timers table and passes it between components as a Parcelable.
 * expireDateTime is not declared here and comes from DateTimeEntityBase; the four-argument
 * constructor computes it once as start plus duration. Later changes to startDateTime or duration
 * do not touch it. The parcel carries start and expiry separately, so a rebuilt timer keeps the
 * expiry it was sent with.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import unnamed.DateTimeEntityBase;
import unnamed.TimerType;

/** A countdown reminder: started at startDateTime, it expires after duration. */
@DatabaseTable(tableName = "timers")
public final class TimerEntity extends DateTimeEntityBase {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public TimerType type;
    @DatabaseField
    public Duration duration;
    /**
     * The column is named startTimeUTC, while the field keeps whatever zone the DateTime carries
     * in memory.
     */
    @DatabaseField(columnName = "startTimeUTC")
    public DateTime startDateTime;
    @DatabaseField
    public String label;
    /**
     * A new timer is enabled unless a stored row or a parcel says otherwise.
     */
    @DatabaseField
    public boolean enabled = true;

    public TimerEntity() {
    }

    /** A timer started at start expires at start + duration; with no start it is not running. */
    public TimerEntity(TimerType type, Duration duration, DateTime start, String label) {
        this.type = type;
        this.duration = duration;
        this.startDateTime = start;
        // For example, a start of 08:00 with a duration of two hours expires at 10:00. A null
        // start leaves the expiry null.
        this.expireDateTime = start == null ? null : start.plus(duration);
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the order of reads in createFromParcel.
        dest.writeInt(id);
        dest.writeSerializable(type);
        dest.writeSerializable(duration);
        dest.writeSerializable(startDateTime);
        dest.writeSerializable(expireDateTime);
        dest.writeString(label);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Parcelable.Creator<TimerEntity> CREATOR = new Parcelable.Creator<TimerEntity>() {
        @Override
        public TimerEntity createFromParcel(Parcel in) {
            TimerEntity timer = new TimerEntity();
            timer.id = in.readInt();
            timer.type = (TimerType) in.readSerializable();
            timer.duration = (Duration) in.readSerializable();
            timer.startDateTime = (DateTime) in.readSerializable();
            timer.expireDateTime = (DateTime) in.readSerializable();
            timer.label = in.readString();
            // Any non-zero int reads as enabled, matching the 1 or 0 written above.
            timer.enabled = in.readInt() != 0;
            return timer;
        }

        @Override
        public TimerEntity[] newArray(int size) {
            return new TimerEntity[size];
        }
    };
}
