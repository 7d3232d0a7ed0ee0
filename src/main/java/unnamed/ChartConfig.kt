/*
 * Sits between the NFC pen reader and DoseRepository. readPen reads a tag, and storePen or
 * syncDoses persist the pen along with the doses not yet stored. The save methods edit one stored
 * pen, found by device id or serial number. find tries the repository's device-id lookup first,
 * then scans all pens by serial. Every storing scan updates the pen's last-scan timestamp.
 */
package unnamed

import android.nfc.Tag
import com.freestylelibre.penabstractionservice.nfc.PenReader
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.freestylelibre.penabstractionservice.nfc.results.PenDose
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity

/** The app's pen service: reads pens, keeps the pens the user added and their doses. */
class ChartConfig(val store: DoseRepository) {

    fun loadPens(): List<PenData> = store.pens().map { it.toPenData() }

    /**
     * Only active pens count, so deactivated pens that are still stored are left out.
     */
    fun activePenCount(): Int = store.pens().count { it.isActive }

    /** The pen with this device id or serial number. */
    fun getPenData(deviceId: String?): PenData? = deviceId?.let { find(it) }?.toPenData()

    /**
     * An id that matches neither a device id nor a serial gives null. The fallback reads every
     * stored pen.
     */
    private fun find(id: String): PenEntity? = store.pen(id) ?: store.pens().firstOrNull { it.serialNumber == id }

    /** Epoch millis of the pen's last scan, 0 when never scanned. */
    fun getLastNfcScanTimestamp(deviceId: String?): Long = deviceId?.let { store.pen(it) }?.lastScanTimestamp ?: 0L

    /** The stored doses of the pen, none when it is not one of the user's pens. */
    fun getDoses(deviceId: String?): List<PenDoseEntity> = deviceId?.let { find(it) }?.let { store.doses(it) }.orEmpty()

    fun readPen(tag: Tag?): PenScanResults = PenReader.read(tag)

    /** True when the scanned pen is not one of the user's active pens. */
    fun isNewPen(results: PenScanResults): Boolean = store.pen(results.penData.deviceId)?.isActive != true

    /** Stores the pen set up from [results] (re-activating a forgotten one) with the doses read with it. */
    fun storePen(results: PenScanResults): PenEntity {
        // A pen not yet stored starts as a blank PenEntity that update fills in.
        val pen = store.pen(results.penData.deviceId) ?: PenEntity()
        // A new pen is named after its model until the user renames it.
        pen.update(results.penData.copy(isActive = true, name = results.penData.name ?: pen.penName ?: results.penData.modelName))
        pen.lastScanTimestamp = System.currentTimeMillis()
        // Saving must come first, because syncDoses looks the pen up again and returns null for a
        // pen that is not stored.
        store.savePen(pen)
        syncDoses(results)
        return pen
    }

    /**
     * Stores the doses of [results] the pen's record doesn't hold yet and returns them, with the
     * pen; null when the pen is not one of the user's pens.
     */
    fun syncDoses(results: PenScanResults): Pair<PenEntity, List<PenDoseEntity>>? {
        val pen = store.pen(results.penData.deviceId) ?: return null
        // Dose ids already stored for this pen. With stored ids 1 and 2 and scanned ids 2 and 3,
        // only dose 3 is stored.
        val known = store.doses(pen).map { it.doseId }.toHashSet()
        val newDoses = results.doses.filter { it.doseId !in known }.map { PenDoseEntity(it, pen).apply { ID = 0 } }
        pen.lastScanTimestamp = System.currentTimeMillis()
        // The updated timestamp and the new doses reach the repository in one saveScan call.
        store.saveScan(pen, newDoses)
        // An empty list means the scan brought nothing new.
        return pen to newDoses
    }

    /**
     * Each save method returns false and writes nothing when no pen matches.
     */
    fun saveName(deviceIdOrSerial: String?, name: String): Boolean = updatePen(deviceIdOrSerial) { penName = name }

    fun saveInsulin(deviceIdOrSerial: String?, insulinType: String?, insulinBrand: String?): Boolean =
        updatePen(deviceIdOrSerial) { this.insulinType = insulinType; this.insulinBrand = insulinBrand }

    fun saveColor(deviceIdOrSerial: String?, color: String): Boolean = updatePen(deviceIdOrSerial) { this.color = color }

    fun deactivatePen(deviceIdOrSerial: String?): Boolean = updatePen(deviceIdOrSerial) { isActive = false }

    private fun updatePen(id: String?, change: PenEntity.() -> Unit): Boolean {
        // Accepts a device id or a serial number; a null id returns false.
        val pen = id?.let { find(it) } ?: return false
        pen.change()
        store.savePen(pen)
        return true
    }

    /**
     * Copies a dose edited in a note (its prime flag) onto the stored dose of the pen with
     * [deviceIdOrSerial]. False when the pen or the dose is not stored.
     */
    fun updateDose(deviceIdOrSerial: String, dose: PenDose): Boolean {
        val pen = find(deviceIdOrSerial) ?: return false
        // Doses are matched by doseId, and only the prime flag is copied onto the stored dose.
        val stored = store.doses(pen).firstOrNull { it.doseId == dose.doseId } ?: return false
        stored.prime = dose.prime
        store.saveDose(stored)
        return true
    }

    fun wipe() = store.clear()
}
