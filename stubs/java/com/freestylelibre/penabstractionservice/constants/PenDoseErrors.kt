// Stand-in for the pen library's dose error constants: the errors the app maps to dialogs.
package com.freestylelibre.penabstractionservice.constants

import com.novonordisk.digitalhealth.novopen.sdk.Communication
import com.novonordisk.digitalhealth.novopen.sdk.Dose

/** The declaration order is the order the app's dialogs switch on. */
enum class PenDoseErrors(@JvmField val category: Int, @JvmField val bit: Int, private val status: Dose.PenStatus?) : Communication.Error {
    DEFAULT(0, 0, null),
    ST_WARNING_EOL(1, 0, Dose.PenStatus.WARNING_END_OF_LIFE),
    ST_SENSOR_ERR(3, 0, Dose.PenStatus.SENSOR_ERROR),
    ST_INTERRUPTED_DOSE(4, 1, Dose.PenStatus.INTERRUPTED_DOSE),
    ST_RECOVERABLE_ERR(2, 0, Dose.PenStatus.RECOVERABLE_ERROR),
    ST_EXP_END_OF_LIFE(5, 0, Dose.PenStatus.EXPIRED_END_OF_LIFE),
    ST_BIG_DOSE(3, 1, Dose.PenStatus.BIG_DOSE),
    ST_CRC_CORRUPTED(2, 1, Dose.PenStatus.CRC_CORRUPTED),
    ST_UNRECOVERABLE_ERR(5, 1, Dose.PenStatus.UNRECOVERABLE_ERROR),
    ST_DOSE_IN_PROGRESS(0, 3, Dose.PenStatus.DOSE_IN_PROGRESS);

    @JvmField
    val errorId: Int = bit

    companion object {
        /** One error per known status, in the order the statuses are given. */
        @JvmStatic
        fun fromPenStatuses(statuses: Collection<Dose.PenStatus>): ArrayList<PenDoseErrors> =
            statuses.mapNotNullTo(ArrayList()) { status -> values().firstOrNull { it.status == status } }
    }
}
