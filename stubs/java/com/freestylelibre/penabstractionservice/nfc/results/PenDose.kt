// Stand-in for the pen library's dose record as read from a pen's dose memory.
package com.freestylelibre.penabstractionservice.nfc.results

import android.os.Parcelable
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.novonordisk.digitalhealth.novopen.sdk.Dose
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PenDose(
    val id: Int,
    val doseId: Long,
    /** Units of insulin. */
    val value: Float,
    /** Raw amount in tenths of a unit, as stored in the pen. */
    val doseUnits: Int,
    /** Dose time in epoch millis. */
    val relativeTimeStamp: Long,
    /** Pen clock at the dose, in seconds. */
    val elapsedSeconds: Long,
    val timestamp: String,
    val timestampUTC: String,
    val doseScanTimestamp: String,
    val statusFlags: Int,
    val invalid: Boolean,
    val errorList: List<PenDoseErrors>?,
    val pen: PenData?,
    val newDose: Boolean,
    val prime: Boolean
) : Parcelable {
    val errors: List<PenDoseErrors> get() = errorList ?: PenDoseErrors.fromPenStatuses(Dose.PenStatus.g(statusFlags))
}
