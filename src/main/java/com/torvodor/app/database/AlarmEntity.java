/*
 * Stores one reminder in the ORMLite table alarms and flattens it into a Parcel and back. The
 * seven weekday flags travel as one boolean array, whose Monday-to-Sunday order days() and
 * createFromParcel must share.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import unnamed.DateTimeEntityBase;
import unnamed.LocalTimePersister;

/** A reminder at a wall-clock time, once or on chosen weekdays. */
@DatabaseTable(tableName = "alarms")
public final class AlarmEntity extends DateTimeEntityBase {
    /**
     * ORMLite assigns this when the row is created; it is 0 on a new object.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String label;
    @DatabaseField
    public boolean enabled;
    @DatabaseField(columnName = "alarmTimeLocal", persisterClass = LocalTimePersister.class)
    public LocalTime alarmTime;
    @DatabaseField
    public boolean repeatMonday;
    @DatabaseField
    public boolean repeatTuesday;
    @DatabaseField
    public boolean repeatWednesday;
    @DatabaseField
    public boolean repeatThursday;
    @DatabaseField
    public boolean repeatFriday;
    @DatabaseField
    public boolean repeatSaturday;
    @DatabaseField
    public boolean repeatSunday;

    /**
     * Both ORMLite and createFromParcel build instances through this no-argument constructor.
     */
    public AlarmEntity() {
    }

    /**
     * A new reminder starts disabled with no repeat day, so isRepeating is false until a day is
     * set.
     */
    public AlarmEntity(LocalTime alarmTime, String label) {
        this.alarmTime = alarmTime;
        this.label = label;
    }

    public boolean isRepeating() {
        return repeatMonday || repeatTuesday || repeatWednesday || repeatThursday || repeatFriday
                || repeatSaturday || repeatSunday;
    }

    private boolean[] days() {
        return new boolean[]{repeatMonday, repeatTuesday, repeatWednesday, repeatThursday,
                repeatFriday, repeatSaturday, repeatSunday};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeInt(enabled ? 1 : 0);
        // Joda's LocalTime and DateTime are Serializable, so both times can go through
        // writeSerializable; expireDateTime is inherited.
        dest.writeSerializable(alarmTime);
        dest.writeSerializable(expireDateTime);
        // The write order here is the read order in createFromParcel, and changing one without the
        // other misreads every value after it.
        dest.writeBooleanArray(days());
    }

    public static final Parcelable.Creator<AlarmEntity> CREATOR = new Parcelable.Creator<AlarmEntity>() {
        @Override
        public AlarmEntity createFromParcel(Parcel in) {
            AlarmEntity alarm = new AlarmEntity();
            alarm.id = in.readInt();
            alarm.label = in.readString();
            // Any nonzero int reads as enabled, which matches the 1 or 0 written.
            alarm.enabled = in.readInt() != 0;
            alarm.alarmTime = (LocalTime) in.readSerializable();
            alarm.expireDateTime = (DateTime) in.readSerializable();
            // readBooleanArray needs an array as long as the one written, so this stays at 7 to
            // match days().
            boolean[] d = new boolean[7];
            in.readBooleanArray(d);
            alarm.repeatMonday = d[0];
            alarm.repeatTuesday = d[1];
            alarm.repeatWednesday = d[2];
            alarm.repeatThursday = d[3];
            alarm.repeatFriday = d[4];
            alarm.repeatSaturday = d[5];
            alarm.repeatSunday = d[6];
            return alarm;
        }

        @Override
        public AlarmEntity[] newArray(int size) {
            return new AlarmEntity[size];
        }
    };
}
