/*
 * Stores one insulin pen dose as a row of the ORMLite "doses" table, tied to its PenEntity by a
 * foreign key. Doses enter from the pen library's PenDose through the two-argument constructor,
 * which copies the dose readings and takes insulin type, brand, pen name and error code from the
 * pen; toPenDose converts back. The same fields cross process boundaries through a Parcel whose
 * write and read order must match, and a subset is written to a binary stream. Every status check
 * decodes statusFlags into a list of PenDoseErrors and tests that list.
 */
package com.torvodor.app.database.pas

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.freestylelibre.penabstractionservice.nfc.results.PenDose
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.torvodor.app.core.App
import com.torvodor.app.upload.connected.insulin.InsulinDeviceLog
import com.novonordisk.digitalhealth.novopen.sdk.Dose
import java.io.DataOutputStream
import java.io.IOException
import unnamed.BaseRecord
import unnamed.CommonUtils

/**
 * Rows map to the "doses" table; the class is also a BaseRecord for binary export and Parcelable
 * for passing between components.
 */
@DatabaseTable(tableName = "doses")
class PenDoseEntity : BaseRecord, Parcelable {

    /**
     * ORMLite assigns this on insert because generatedId is set, yet the PenDose constructor
     * copies penDose.id into it.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    var ID = 0
    @DatabaseField(columnName = "doseId")
    var doseId = 0L
    @DatabaseField(columnName = "units")
    var doseUnits = 0
    @DatabaseField(columnName = "time")
    var relativeTimeStamp = 0L
    /**
     * toInsulinDeviceLog fills all three of its time fields from this one value.
     */
    @DatabaseField(columnName = "elapsedSeconds")
    var elapsedSeconds: Long = 0L
    /**
     * The three timestamp strings are non-null and default to "", which the parcel reader's
     * non-null reads depend on.
     */
    @DatabaseField(columnName = "timestamp")
    var timestamp = ""
    @DatabaseField
    var timestampUTC = ""
    @DatabaseField(columnName = "doseScanTimestamp")
    var doseScanTimestamp = ""
    @DatabaseField(columnName = " amount")
    var value: Float = 0f
    /**
     * The exact strings stored here decide both the upload mapping and the label resource; any
     * unrecognised value or null falls to a default.
     */
    @DatabaseField
    var insulinType: String? = ""
    @DatabaseField
    var insulinBrand: String? = ""
    @DatabaseField
    var prime = false
    @DatabaseField
    var primeAlgo = false
    @DatabaseField
    var edited = false
    /**
     * Raw pen status; each error check decodes it afresh, so writing a new value changes what
     * every check reports.
     */
    @DatabaseField(columnName = "status")
    var statusFlags = 0
    @DatabaseField(columnName = "invalid")
    var invalid = false
    @DatabaseField(columnName = "penName")
    var penName: String? = ""
    @DatabaseField(columnName = "errorCode")
    var penErrorCode: String? = ""
    /**
     * canBeNull=false keeps a row from being stored without a pen, while the Kotlin type stays
     * nullable so the empty constructor can leave it unset.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = "pen", index = true)
    var pen: PenEntity? = null
    /**
     * Starts true and is set true by the PenDose constructor; clearNewDose is the only method here
     * that lowers it.
     */
    @DatabaseField(columnName = "newDose")
    var newDose = true

    fun clearNewDose() {
        newDose = false
    }

    /**
     * No-argument constructor that ORMLite uses to build instances for rows it reads before
     * filling their fields.
     */
    constructor()

    /**
     * Pen-level values come from penEntity rather than from the dose, so they reflect the pen as
     * it was when this entity was built; primeAlgo and edited are not set and stay false.
     */
    constructor(penDose: PenDose, penEntity: PenEntity) {
        this.ID = penDose.id
        this.doseId = penDose.doseId
        this.doseUnits = penDose.doseUnits
        this.relativeTimeStamp = penDose.relativeTimeStamp
        this.elapsedSeconds = penDose.elapsedSeconds
        this.timestamp = penDose.timestamp
        this.timestampUTC = penDose.timestampUTC
        this.doseScanTimestamp = penDose.doseScanTimestamp
        this.value = penDose.value
        this.insulinType = penEntity.insulinType
        this.insulinBrand = penEntity.insulinBrand
        this.prime = penDose.prime
        this.statusFlags = penDose.statusFlags
        this.invalid = penDose.invalid
        this.penName = penEntity.penName
        this.penErrorCode = penEntity.penErrorCode
        this.pen = penEntity
        this.newDose = true
    }

    /**
     * Scans the decoded status list and returns false if it holds the unrecoverable error,
     * end-of-life or dose-in-progress state; an empty list gives true.
     */
    fun isPenUsable(): Boolean = PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(statusFlags)).none { it == PenDoseErrors.ST_UNRECOVERABLE_ERR || it == PenDoseErrors.ST_EXP_END_OF_LIFE || it == PenDoseErrors.ST_DOSE_IN_PROGRESS }

    // True when none of the sensor, big dose or interrupted dose states is reported.
    fun hasDeliveryErrors(): Boolean = PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(statusFlags)).none { it == PenDoseErrors.ST_SENSOR_ERR || it == PenDoseErrors.ST_BIG_DOSE || it == PenDoseErrors.ST_INTERRUPTED_DOSE }

    /**
     * True when any decoded error's category appears in categories; an empty categories list or no
     * decoded errors gives false.
     */
    fun hasErrorInCategories(categories: List<Int>): Boolean = PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(statusFlags)).any { error -> categories.any { category -> error.category == category.toInt() } }

    /**
     * Returns true only when no decoded error falls in a selected category, none is among the
     * selected non-error types, and at least one equals currentErrorCode. For decoded errors [A
     * with category 1], currentErrorCode A, selectedErrorType [2] and selectedNonErrorType empty,
     * the result is true; adding 1 to selectedErrorType makes it false.
     */
    fun isEligibleForErrorFilter(
        selectedErrorType: ArrayList<Int>,
        selectedNonErrorType: ArrayList<PenDoseErrors>,
        currentErrorCode: PenDoseErrors
    ): Boolean {
        val featureFlags = PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(statusFlags))
        var selected = true
        var nonSelected = true
        // Stays false when the status decodes to no errors, so a dose without errors never passes
        // this filter.
        var shouldShow = false

        // The loop never stops early, so all three flags reflect every decoded error.
        featureFlags.forEach { error ->
            if (selectedErrorType.any { error.category == it })
                selected = false

            if (selectedNonErrorType.any { it == error })
                nonSelected = false

            if (error == currentErrorCode)
                shouldShow = true
        }
        return selected && nonSelected && shouldShow
    }

    /**
     * Arguments are positional and must follow PenDose's constructor order; insulin type and
     * brand, pen name, error code, primeAlgo and edited are not carried, and the pen becomes null
     * when there is none.
     */
    fun toPenDose(): PenDose = PenDose(
        ID, doseId, value, doseUnits, relativeTimeStamp, elapsedSeconds, timestamp, timestampUTC,
        doseScanTimestamp, statusFlags, invalid, null, pen?.toPenData(), newDose, prime
    )

    /**
     * Full constructor used by the parcel reader; its parameter order is the order in which fields
     * are read back.
     */
    constructor(
        ID: Int,
        doseId: Long,
        doseUnits: Int,
        relativeTimeStamp: Long,
        elapsedSeconds: Long,
        timestamp: String,
        timestampUTC: String,
        doseScanTimestamp: String,
        value: Float,
        insulinType: String?,
        insulinBrand: String?,
        prime: Boolean,
        primeAlgo: Boolean,
        edited: Boolean,
        statusFlags: Int,
        invalid: Boolean,
        penName: String?,
        penErrorCode: String?,
        pen: PenEntity?,
        newDose: Boolean
    ) {
        this.ID = ID
        this.doseId = doseId
        this.doseUnits = doseUnits
        this.relativeTimeStamp = relativeTimeStamp
        this.elapsedSeconds = elapsedSeconds
        this.timestamp = timestamp
        this.timestampUTC = timestampUTC
        this.doseScanTimestamp = doseScanTimestamp
        this.value = value
        this.insulinType = insulinType
        this.insulinBrand = insulinBrand
        this.prime = prime
        this.primeAlgo = primeAlgo
        this.edited = edited
        this.statusFlags = statusFlags
        this.invalid = invalid
        this.penName = penName
        this.penErrorCode = penErrorCode
        this.pen = pen
        this.newDose = newDose
    }

    /**
     * Writes five big-endian fields, 8 + 4 + 8 + 8 + 4 = 32 bytes per dose, in the order a reader
     * of this record must expect.
     */
    @Throws(IOException::class)
    override fun writeBinary(outputStream: DataOutputStream) {
        outputStream.writeLong(doseId)
        outputStream.writeFloat(value)
        outputStream.writeLong(relativeTimeStamp)
        outputStream.writeLong(elapsedSeconds)
        outputStream.writeInt(statusFlags)
    }

    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel exactly; booleans go out as int 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ID)
        dest.writeLong(doseId)
        dest.writeInt(doseUnits)
        dest.writeLong(relativeTimeStamp)
        dest.writeLong(elapsedSeconds)
        dest.writeString(timestamp)
        dest.writeString(timestampUTC)
        dest.writeString(doseScanTimestamp)
        dest.writeFloat(value)
        dest.writeString(insulinType)
        dest.writeString(insulinBrand)
        dest.writeInt(if (prime) 1 else 0)
        dest.writeInt(if (primeAlgo) 1 else 0)
        dest.writeInt(if (edited) 1 else 0)
        dest.writeInt(statusFlags)
        dest.writeInt(if (invalid) 1 else 0)
        dest.writeString(penName)
        dest.writeString(penErrorCode)
        // A 0 or 1 marker precedes the pen so the reader knows whether PenEntity data follows.
        pen.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // newDose is written after the pen's data, so the reader must consume the pen first to
        // stay aligned.
        dest.writeInt(if (newDose) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenDoseEntity> = object : Parcelable.Creator<PenDoseEntity> {
            // Kotlin evaluates these arguments left to right, which is what makes the read
            // sequence follow the write sequence field by field.
            override fun createFromParcel(source: Parcel) = PenDoseEntity(
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readFloat(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else PenEntity.CREATOR.createFromParcel(source),
                source.readInt() != 0
            )
            override fun newArray(size: Int): Array<PenDoseEntity?> = arrayOfNulls(size)
        }
    }

    /**
     * Maps insulin type strings: "rapidActingInsulin" gives "RapidActing", "longActingInsulin"
     * gives "LongActing", and any other value or null gives "Other"; the amount sent is value, not
     * doseUnits, and the brand is localised through the context.
     */
    fun toInsulinDeviceLog(context: Context, isTypeAmylin: Boolean): InsulinDeviceLog = InsulinDeviceLog(
        deviceTimeStampSec = elapsedSeconds,
        relativeDoseTimestamp = elapsedSeconds,
        deviceTimeshiftDoseTimestamp = elapsedSeconds,
        doseTimestamp = timestamp,
        utcDoseTimestamp = timestampUTC,
        doseAmount = value,
        insulinType = when (insulinType) {
            "rapidActingInsulin" -> "RapidActing"
            "longActingInsulin" -> "LongActing"
            else -> "Other"
        },
        insulinBrand = CommonUtils.localizeBrandName(context, insulinBrand),
        primeDose = prime,
        primeAlgo = primeAlgo,
        isTypeAmylin = isTypeAmylin,
        status = statusFlags,
        excluded = invalid
    )

    /**
     * Compares all twenty fields, with the pen compared through its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PenDoseEntity) return false

        if (ID != other.ID) return false
        if (doseId != other.doseId) return false
        if (doseUnits != other.doseUnits) return false
        if (relativeTimeStamp != other.relativeTimeStamp) return false
        if (elapsedSeconds != other.elapsedSeconds) return false
        if (timestamp != other.timestamp) return false
        if (timestampUTC != other.timestampUTC) return false
        if (doseScanTimestamp != other.doseScanTimestamp) return false
        if (value != other.value) return false
        if (insulinType != other.insulinType) return false
        if (insulinBrand != other.insulinBrand) return false
        if (prime != other.prime) return false
        if (primeAlgo != other.primeAlgo) return false
        if (edited != other.edited) return false
        if (statusFlags != other.statusFlags) return false
        if (invalid != other.invalid) return false
        if (penName != other.penName) return false
        if (penErrorCode != other.penErrorCode) return false
        if (pen != other.pen) return false
        if (newDose != other.newDose) return false

        return true
    }

    /**
     * Combines the same fields equals checks, each step multiplying by 31 with Int wrap-around,
     * booleans as 1 or 0 and nulls as 0; since every field is mutable, changing one alters the
     * hash of an object already held in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result: Int
        result = ID.hashCode()
        result = 31 * result + doseId.hashCode()
        result = 31 * result + doseUnits
        result = 31 * result + relativeTimeStamp.hashCode()
        result = 31 * result + elapsedSeconds.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timestampUTC.hashCode()
        result = 31 * result + doseScanTimestamp.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (insulinType?.hashCode() ?: 0)
        result = 31 * result + (insulinBrand?.hashCode() ?: 0)
        result = 31 * result + (if (prime) 1 else 0)
        result = 31 * result + (if (primeAlgo) 1 else 0)
        result = 31 * result + (if (edited) 1 else 0)
        result = 31 * result + statusFlags
        result = 31 * result + (if (invalid) 1 else 0)
        result = 31 * result + (penName?.hashCode() ?: 0)
        result = 31 * result + (penErrorCode?.hashCode() ?: 0)
        result = 31 * result + (pen?.hashCode() ?: 0)
        result = 31 * result + (if (newDose) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PenDoseEntity(ID=$ID, doseId=$doseId, doseUnits=$doseUnits, relativeTimeStamp=$relativeTimeStamp, elapsedSeconds=$elapsedSeconds, timestamp=$timestamp, timestampUTC=$timestampUTC, doseScanTimestamp=$doseScanTimestamp, value=$value, insulinType=$insulinType, insulinBrand=$insulinBrand, prime=$prime, primeAlgo=$primeAlgo, edited=$edited, statusFlags=$statusFlags, invalid=$invalid, penName=$penName, penErrorCode=$penErrorCode, pen=$pen, newDose=$newDose)"
    }

    fun getPenNameValue(): String? {
        return this.penName
    }

    fun getPrime_(): Boolean {
        return this.prime
    }

    fun getRelativeTimeStampValue(): Long {
        return this.relativeTimeStamp
    }

    fun getTimestampValue(): String {
        return this.timestamp
    }

    fun getTimestampUTCValue(): String {
        return this.timestampUTC
    }

    fun getValueValue(): Float {
        return this.value
    }

    /**
     * Returns a string resource for the label; unlike the upload mapping it also knows
     * "novo_insulin_type_otherInsulin", and anything else or null gives R.string.blank.
     */
    fun getInsulinTypeResId(): Int = when (insulinType) {
        "longActingInsulin" -> R.string.longActingInsulin
        "rapidActingInsulin" -> R.string.rapidActingInsulin
        "novo_insulin_type_otherInsulin" -> R.string.novo_insulin_type_otherInsulin
        else -> R.string.blank
    }

    fun setInsulinBrandValue(insulinBrand: String?) {
        this.insulinBrand = insulinBrand
    }

    fun setInsulinTypeValue(insulinType: String?) {
        this.insulinType = insulinType
    }

    fun setPrimeValue(prime: Boolean) {
        this.prime = prime
    }

    fun getDoseIdValue(): Long {
        return this.doseId
    }

    fun getDoseScanTimestampValue(): String {
        return this.doseScanTimestamp
    }

    /** The names the note screen's dose handlers use for [getErrors] and for setting [prime]. */
    fun getErrorList(): ArrayList<PenDoseErrors> = getErrors()

    /**
     * Same effect as setPrimeValue.
     */
    fun setPrimed(primed: Boolean) {
        prime = primed
    }

    /**
     * Decodes statusFlags on each call, so the result follows the current status value.
     */
    fun getErrors(): ArrayList<PenDoseErrors> {
        return PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(this.statusFlags))
    }

    fun getIDValue(): Int {
        return this.ID
    }

    fun getInsulinBrandValue(): String? {
        return this.insulinBrand
    }

    fun getInsulinTypeValue(): String? {
        return this.insulinType
    }

    fun isInvalid(): Boolean {
        return this.invalid
    }

    fun isNewDose(): Boolean {
        return this.newDose
    }

    /** The names the note's dose upload reads the pen and the library dose under. */
    fun getPenEntity(): PenEntity? = pen

    /**
     * Builds a fresh PenDose through toPenDose on every call.
     */
    fun getPenDose(): PenDose = toPenDose()

    /** Id of the logbook note this dose was added under, looked up in the pen store. */
    fun getNoteId(): String? = App.cacheRepository?.store?.noteIdOf(this)

    fun getPenValue(): PenEntity? {
        return this.pen
    }

    fun getPenErrorCodeValue(): String? {
        return this.penErrorCode
    }
}
