// Stand-in for the pen maker's SDK dose type: only the status decoding the app calls.
package com.novonordisk.digitalhealth.novopen.sdk

class Dose private constructor() {

    /** One status bit of a dose record; the bit number is the ordinal. */
    enum class PenStatus {
        WARNING_END_OF_LIFE,
        SENSOR_ERROR,
        INTERRUPTED_DOSE,
        RECOVERABLE_ERROR,
        EXPIRED_END_OF_LIFE,
        BIG_DOSE,
        CRC_CORRUPTED,
        UNRECOVERABLE_ERROR,
        DOSE_IN_PROGRESS;

        val mask: Int get() = 1 shl ordinal

        companion object {
            /** Decodes a dose's status bit field into its statuses, lowest bit first. */
            @JvmStatic
            fun g(statusFlags: Int): List<PenStatus> = values().filter { statusFlags and it.mask != 0 }
        }
    }
}
