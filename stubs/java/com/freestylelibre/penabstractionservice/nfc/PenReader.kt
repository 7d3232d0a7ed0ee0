// Stand-in for the pen library's NFC reader. No real pen protocol: a tag handed over by the app
// is read as a simulated pen whose identity comes from the tag id and whose dose memory is a
// deterministic log (one slot every 8 hours, kept for 3 days), so repeated reads of the same tag
// return the same doses plus any logged since.
package com.freestylelibre.penabstractionservice.nfc

import android.nfc.Tag
import android.nfc.tech.IsoDep
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.freestylelibre.penabstractionservice.nfc.results.PenDose
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Thrown when the tag is not a pen or the read breaks off. */
class PenReadException(message: String) : Exception(message)

object PenReader {
    private const val SLOT_MILLIS = 8 * 3600_000L
    private const val MEMORY_SLOTS = 9
    private val MOCK_ID = byteArrayOf(0x4E, 0x50, 0x36, 0x00, 0x01, 0x02, 0x03)

    /** Reads the pen on [tag]; a null tag is the app's mock scan and reads the built-in test pen. */
    @JvmStatic
    @Throws(PenReadException::class)
    fun read(tag: Tag?, now: Long = System.currentTimeMillis()): PenScanResults {
        val id = if (tag == null) MOCK_ID else {
            if (!tag.techList.contains(IsoDep::class.java.name)) throw PenReadException("Tag is not a pen")
            tag.id ?: throw PenReadException("Tag has no id")
        }
        if (id.isEmpty()) throw PenReadException("Tag has no id")
        val deviceId = id.joinToString("") { "%02X".format(it) }
        val seed = deviceId.hashCode()
        val penData = PenData(
            deviceId = deviceId,
            serialNumber = "NP" + (Integer.toUnsignedLong(seed) % 100_000_000L).toString().padStart(8, '0'),
            manufacturer = "Pen manufacturer",
            softwareRevision = "1." + (seed and 7),
            specification = "NFC dose memory"
        )
        val bootMillis = now - 400L * 24 * 3600_000L
        val lastSlot = now / SLOT_MILLIS
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val local = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val scanned = utc.format(Date(now))
        val doses = (lastSlot - MEMORY_SLOTS + 1..lastSlot).mapNotNull { slot ->
            val h = (slot * 31 + seed).hashCode() xor (slot ushr 7).toInt() * 0x5bd1e995
            val time = slot * SLOT_MILLIS + (h and 0x3FFF) * 100L
            if (time > now) return@mapNotNull null
            val tenths = 10 + (h ushr 4 and 0xFF) % 200
            val prime = (h ushr 12 and 7) == 0
            val status = if ((h ushr 16 and 15) == 0) 1 shl ((h ushr 20 and 0xFF) % 9) else 0
            PenDose(
                id = 0, doseId = slot, value = if (prime) 2f else tenths / 10f, doseUnits = if (prime) 20 else tenths,
                relativeTimeStamp = time, elapsedSeconds = (time - bootMillis) / 1000,
                timestamp = local.format(Date(time)), timestampUTC = utc.format(Date(time)),
                doseScanTimestamp = scanned, statusFlags = status, invalid = status != 0,
                errorList = null, pen = penData, newDose = true, prime = prime
            )
        }
        return PenScanResults(penData, doses)
    }
}
