/*
 * Models one logbook note both as a notes row and as a Parcelable. Extra constructors build
 * unstored notes from a real-time reading, from a current reading at a chosen time, or from a
 * manual blood glucose value. Stored rows keep only the record numbers of their readings;
 * setSensorSession turns those numbers back into reading objects by searching the session near the
 * note's time. The has… checks decide whether a note carries user content, and isSaved and
 * isEditable depend on the generated id and on manualBg. writeToParcel and CREATOR must move the
 * fields in exactly the same order.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvodor.app.database.pas.PenDoseEntity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.CarbUnit;
import unnamed.DoseType;
import unnamed.ExerciseIntensity;
import unnamed.FoodType;
import unnamed.LogbookRecord;
import unnamed.SensorSession;
import unnamed.TimeUtilsKt;

/**
 * A logbook note (food, insulin, exercise, comment, pen dose) at a moment, possibly tied to a
 * glucose reading. Notes built from readings or manual blood glucose values are not stored.
 */
@DatabaseTable(tableName = "notes")
public final class NoteEntity implements Parcelable, Comparable<NoteEntity>, LogbookRecord {
    /**
     * Stays 0 until ORMLite assigns the generated id on insert. isSaved counts any positive value
     * as stored.
     */
    @DatabaseField(generatedId = true, columnName = "Id")
    public int noteId;
    /**
     * Epoch milliseconds of the note; getTimestamp shows this instant in timeZoneLocal.
     */
    @DatabaseField(canBeNull = false)
    public long timestampUTC;
    @DatabaseField
    public String timeZoneLocal;
    /**
     * Indexed as notesByLastModification, so lookups by modification time can use the index.
     */
    @DatabaseField(index = true, indexName = "notesByLastModification")
    public long lastModifiedTime;
    @DatabaseField(defaultValue = "false")
    public boolean deleted;
    @DatabaseField
    public boolean isAssociatedToScan;
    /**
     * 0 means there is no linked real-time reading, and setSensorSession skips that lookup.
     */
    @DatabaseField(defaultValue = "0")
    public int realtimeGlucoseRecordId;
    /**
     * Boxed, so a row or parcel can carry null here. setSensorSession checks for both null and 0
     * before it searches.
     */
    @DatabaseField(defaultValue = "0")
    public Integer currentGlucoseRecordId = 0;
    /**
     * Set only by setCurrentGlucose, from the linked reading's UTC timestamp.
     */
    @DatabaseField(defaultValue = "0")
    public long currentGlucoseTimestampUTC;
    @DatabaseField
    public FoodType foodType;
    @DatabaseField
    public Double foodCarbs;
    /**
     * The column default of 10 applies only when the database supplies the value; a note built in
     * code starts with null.
     */
    @DatabaseField(defaultValue = "10")
    public Float servingSize;
    @DatabaseField
    public CarbUnit carbUnit;
    @DatabaseField
    public Double fastInsulinDose;
    @DatabaseField
    public Double slowInsulinDose;
    @DatabaseField
    public ExerciseIntensity exerciseIntensity;
    @DatabaseField
    public int exerciseMinutes;
    @DatabaseField
    public String comment;
    /**
     * ENUM_INTEGER stores the constant's ordinal. Reordering the DoseType constants would change
     * what existing rows mean.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public DoseType doseType;
    /**
     * foreignAutoRefresh makes ORMLite load the whole PenDoseEntity when the note is read, not
     * just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "penDoseEntity")
    public PenDoseEntity penDoseEntity;
    @DatabaseField
    public Integer penDose;

    /** The reading the note belongs to, when known (not stored). */
    public RealTimeGlucose<DateTime> realTimeGlucose;
    /**
     * Not a column. It is filled by setCurrentGlucose or looked up again by setSensorSession from
     * currentGlucoseRecordId.
     */
    public CurrentGlucose<DateTime> currentGlucose;
    /** Set on notes that stand for a manual blood glucose value in the logbook. */
    public ManualBgEntity manualBg;
    /**
     * Kept only in memory. It is not written to the parcel, so a note read back from a parcel has
     * no session.
     */
    public SensorSession sensorSession;

    public NoteEntity() {
    }

    /**
     * Marks the note as tied to a scan and keeps the reading's record number, so a later
     * setSensorSession can find the reading again.
     */
    public NoteEntity(RealTimeGlucose<DateTime> glucose) {
        realTimeGlucose = glucose;
        isAssociatedToScan = true;
        realtimeGlucoseRecordId = glucose.getRecordNumber();
        timestampUTC = glucose.getTimestampUTC().getMillis();
        timeZoneLocal = glucose.getTimeZone().getID();
    }

    /**
     * The note's time comes from time, not from the reading. Only the zone comes from the reading.
     */
    public NoteEntity(CurrentGlucose<DateTime> glucose, DateTime time) {
        setCurrentGlucose(glucose);
        timestampUTC = time.getMillis();
        timeZoneLocal = glucose.getTimeZone().getID();
    }

    /**
     * manualBg stays set here, which makes isEditable return false for this note.
     */
    public NoteEntity(ManualBgEntity manualBg) {
        this.manualBg = manualBg;
        timestampUTC = manualBg.timestampUtc;
        timeZoneLocal = manualBg.timeZone;
    }

    /**
     * Accepts null: the reference is cleared, but the stored record id and timestamp keep their
     * previous values.
     */
    public void setCurrentGlucose(CurrentGlucose<DateTime> glucose) {
        currentGlucose = glucose;
        if (glucose != null) {
            currentGlucoseRecordId = glucose.getRecordNumber();
            currentGlucoseTimestampUTC = glucose.getTimestampUTC().getMillis();
        }
    }

    /**
     * Keeps the session and reads from it the reading the note is linked to (by record number,
     * within 5 minutes of the note), for balloons, the logbook and the detail screen.
     */
    public void setSensorSession(SensorSession session) {
        sensorSession = session;
        if (session == null) {
            return;
        }
        // The window is 5 minutes either side of the note. For example, a note at 12:00:00 UTC
        // searches readings from 11:55:00 to 12:05:00.
        DateTime from = new DateTime(timestampUTC - 5 * 60 * 1000L, DateTimeZone.UTC);
        DateTime to = new DateTime(timestampUTC + 5 * 60 * 1000L, DateTimeZone.UTC);
        // Searches only when no reading is attached and a record number exists. If several
        // readings in the window share that number, the last one returned wins because the loop
        // keeps overwriting.
        if (realTimeGlucose == null && realtimeGlucoseRecordId != 0) {
            for (RealTimeGlucose<DateTime> g : session.getRealTimeGlucoseBetween(from, to, TimestampType.UTC, null)) {
                if (g.getRecordNumber() == realtimeGlucoseRecordId) {
                    realTimeGlucose = g;
                }
            }
        }
        // Same rule for the current reading, queried for the session's user. A null or 0 record id
        // means there is no link to restore.
        if (currentGlucose == null && currentGlucoseRecordId != null && currentGlucoseRecordId != 0) {
            for (CurrentGlucose<DateTime> g : session.getCurrentGlucoses(session.getUser(), from, to, TimestampType.UTC)) {
                if (g.getRecordNumber() == currentGlucoseRecordId) {
                    currentGlucose = g;
                }
            }
        }
    }

    /** The note's time in the zone it was written in. */
    @Override
    public DateTime getTimestamp() {
        // With no stored zone the device default is used, so such a note can show a different
        // wall-clock time on another device. Joda's forID throws for an id it does not know.
        DateTimeZone zone = timeZoneLocal == null ? DateTimeZone.getDefault() : DateTimeZone.forID(timeZoneLocal);
        return new DateTime(timestampUTC, zone);
    }

    public DateTime getLocalDateTime() {
        return getTimestamp();
    }

    public boolean hasFood() {
        return foodType != null;
    }

    public boolean hasRapidInsulin() {
        return fastInsulinDose != null;
    }

    public boolean hasLongInsulin() {
        return slowInsulinDose != null;
    }

    public boolean hasFastInsulin() {
        return hasRapidInsulin();
    }

    public boolean hasSlowInsulin() {
        return hasLongInsulin();
    }

    public boolean hasExercise() {
        return exerciseIntensity != null;
    }

    public boolean hasComment() {
        // A comment made only of whitespace does not count as content.
        return comment != null && !comment.trim().isEmpty();
    }

    public boolean hasPenDose() {
        return penDoseEntity != null;
    }

    public boolean hasDoseType() {
        return doseType != null;
    }

    public boolean isPenDoseValid() {
        // Requires a pen dose to exist; a note without one is never valid here.
        return penDoseEntity != null && !penDoseEntity.isInvalid();
    }

    public boolean hasDoseError() {
        return penDoseEntity != null && !penDoseEntity.getErrors().isEmpty();
    }

    /** True when the note carries anything the user entered. */
    public boolean hasNotes() {
        // doseType and attached readings do not count. A note holding only a dose type, or built
        // only from a reading, returns false.
        return hasFood() || hasRapidInsulin() || hasLongInsulin() || hasExercise() || hasComment() || hasPenDose();
    }

    /** A note shows in a balloon only when it has something to show. */
    public boolean isDisplayable() {
        return hasNotes();
    }

    public boolean isSaved() {
        return noteId > 0;
    }

    /** Stored notes can be edited; logbook rows made from readings or manual values cannot. */
    public boolean isEditable() {
        // Needs a generated id and no manualBg. Notes built from readings or manual values stay at
        // id 0, so they fail the first test.
        return isSaved() && manualBg == null;
    }

    @Override
    public int compareTo(NoteEntity other) {
        return TimeUtilsKt.compareNotes(this, other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value written here is read back at the same position in createFromParcel. Boxed
        // fields use writeValue and enums use writeSerializable, so null survives. manualBg and
        // sensorSession are not written, so after a round trip isEditable depends only on noteId.
        dest.writeInt(noteId);
        dest.writeLong(timestampUTC);
        dest.writeString(timeZoneLocal);
        dest.writeLong(lastModifiedTime);
        // Booleans travel as 1 or 0, and createFromParcel treats any non-zero value as true.
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(isAssociatedToScan ? 1 : 0);
        dest.writeInt(realtimeGlucoseRecordId);
        dest.writeValue(currentGlucoseRecordId);
        dest.writeLong(currentGlucoseTimestampUTC);
        dest.writeSerializable(foodType);
        dest.writeValue(foodCarbs);
        dest.writeValue(servingSize);
        dest.writeSerializable(carbUnit);
        dest.writeValue(fastInsulinDose);
        dest.writeValue(slowInsulinDose);
        dest.writeSerializable(exerciseIntensity);
        dest.writeInt(exerciseMinutes);
        dest.writeString(comment);
        dest.writeSerializable(doseType);
        dest.writeParcelable(penDoseEntity, flags);
        dest.writeValue(penDose);
        dest.writeSerializable(realTimeGlucose);
        dest.writeSerializable(currentGlucose);
    }

    /**
     * Suppresses the unchecked warnings from casting the deserialized readings to their generic
     * types.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<NoteEntity> CREATOR = new Parcelable.Creator<NoteEntity>() {
        @Override
        public NoteEntity createFromParcel(Parcel in) {
            // This class loader is handed to readValue and readParcelable so they can rebuild the
            // boxed values and PenDoseEntity.
            ClassLoader loader = NoteEntity.class.getClassLoader();
            NoteEntity note = new NoteEntity();
            note.noteId = in.readInt();
            note.timestampUTC = in.readLong();
            note.timeZoneLocal = in.readString();
            note.lastModifiedTime = in.readLong();
            note.deleted = in.readInt() != 0;
            note.isAssociatedToScan = in.readInt() != 0;
            note.realtimeGlucoseRecordId = in.readInt();
            // Mirrors writeValue, so a null record id comes back as null rather than 0.
            note.currentGlucoseRecordId = (Integer) in.readValue(loader);
            note.currentGlucoseTimestampUTC = in.readLong();
            note.foodType = (FoodType) in.readSerializable();
            note.foodCarbs = (Double) in.readValue(loader);
            note.servingSize = (Float) in.readValue(loader);
            note.carbUnit = (CarbUnit) in.readSerializable();
            note.fastInsulinDose = (Double) in.readValue(loader);
            note.slowInsulinDose = (Double) in.readValue(loader);
            note.exerciseIntensity = (ExerciseIntensity) in.readSerializable();
            note.exerciseMinutes = in.readInt();
            note.comment = in.readString();
            note.doseType = (DoseType) in.readSerializable();
            note.penDoseEntity = in.readParcelable(loader);
            note.penDose = (Integer) in.readValue(loader);
            note.realTimeGlucose = (RealTimeGlucose<DateTime>) in.readSerializable();
            note.currentGlucose = (CurrentGlucose<DateTime>) in.readSerializable();
            return note;
        }

        @Override
        public NoteEntity[] newArray(int size) {
            return new NoteEntity[size];
        }
    };
}
