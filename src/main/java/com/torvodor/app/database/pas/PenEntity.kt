/*
 * Stores each pen as a pens row and converts it to and from PenData, the pen library's result
 * type. update and toPenData carry the same descriptive fields in both directions, while id,
 * penErrorCode and lastScanTimestamp exist only here. The parcel form reuses PenData's own parcel
 * for the descriptive fields and writes the three local fields around it. equals compares the same
 * parts.
 */
package com.torvodor.app.database.pas

import android.os.Parcel
import android.os.Parcelable
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A pen the user has added, with the set-up choices and the time of its last NFC scan. */
@DatabaseTable(tableName = "pens")
class PenEntity() : Parcelable {
    @DatabaseField(columnName = "Id", generatedId = true)
    var id = 0
    /**
     * unique and canBeNull = false make the database reject a second row with the same deviceId.
     * getIdentifier returns this value.
     */
    @DatabaseField(unique = true, canBeNull = false)
    var deviceId = ""
    @DatabaseField
    var serialNumber: String? = null
    @DatabaseField
    var penName: String? = null
    @DatabaseField
    var model: String? = null
    @DatabaseField
    var modelName: String? = null
    @DatabaseField
    var color: String? = null
    @DatabaseField
    var insulinType: String? = null
    @DatabaseField
    var insulinBrand: String? = null
    @DatabaseField
    var penVariant: String? = null
    @DatabaseField
    var manufacturer: String? = null
    @DatabaseField
    var softwareRevision: String? = null
    @DatabaseField
    var specification: String? = null
    @DatabaseField
    var insUrl: String? = null
    /**
     * update overwrites this from the pen data each time.
     */
    @DatabaseField
    var isActive = true
    @DatabaseField
    var penErrorCode: String? = null
    /**
     * update never changes this, so it keeps its value across re-reads of the pen.
     */
    @DatabaseField
    var lastScanTimestamp = 0L

    /**
     * Leaves id at 0 and lastScanTimestamp at 0 until they are set elsewhere.
     */
    constructor(penData: PenData) : this() {
        update(penData)
    }

    /** Copies what the pen and the set-up report; the id and scan time stay. */
    fun update(penData: PenData) {
        // deviceId is overwritten as well, so updating with data from another pen changes this
        // row's unique key.
        deviceId = penData.deviceId
        serialNumber = penData.serialNumber
        penName = penData.name
        model = penData.model
        modelName = penData.modelName
        color = penData.color
        insulinType = penData.insulinType
        insulinBrand = penData.insulinBrand
        penVariant = penData.penVariant
        manufacturer = penData.manufacturer
        softwareRevision = penData.softwareRevision
        specification = penData.specification
        insUrl = penData.insUrl
        isActive = penData.isActive
    }

    /**
     * The tenth argument is always null, so whatever PenData holds in that position is lost on the
     * way through this entity and its parcel.
     */
    fun toPenData(): PenData = PenData(
        deviceId, serialNumber, manufacturer, softwareRevision, specification, penName, model, modelName,
        color, null, insulinType, insulinBrand, penVariant, insUrl, isActive
    )

    fun getIdentifier(): String = deviceId

    override fun describeContents() = 0

    /**
     * Writes id, then the PenData built by toPenData, then the error code and the scan time.
     * CREATOR reads them in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(toPenData(), flags)
        dest.writeString(penErrorCode)
        dest.writeLong(lastScanTimestamp)
    }

    override fun equals(other: Any?): Boolean =
        other is PenEntity && id == other.id && toPenData() == other.toPenData() &&
            penErrorCode == other.penErrorCode && lastScanTimestamp == other.lastScanTimestamp

    /**
     * Leaves out penErrorCode and lastScanTimestamp. Objects that are equal still hash alike,
     * because equals also requires equal id and PenData.
     */
    override fun hashCode(): Int = 31 * id + toPenData().hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenEntity> = object : Parcelable.Creator<PenEntity> {
            override fun createFromParcel(source: Parcel): PenEntity {
                // The id is read first because it was written first. The PenData constructor then
                // fills the descriptive fields through update and leaves id at 0, so the id is set
                // afterwards.
                val id = source.readInt()
                // toPenData always builds an object, so writeToParcel never writes null in this
                // position for !! to meet.
                val entity = PenEntity(source.readParcelable<PenData>(PenData::class.java.classLoader)!!)
                entity.id = id
                entity.penErrorCode = source.readString()
                entity.lastScanTimestamp = source.readLong()
                return entity
            }

            override fun newArray(size: Int): Array<PenEntity?> = arrayOfNulls(size)
        }
    }
}
