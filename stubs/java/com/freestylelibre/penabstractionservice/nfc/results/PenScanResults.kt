// Stand-in for the pen library's result of one NFC read: the pen and its dose memory.
package com.freestylelibre.penabstractionservice.nfc.results

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PenScanResults(
    val penData: PenData,
    val doses: List<PenDose> = emptyList()
) : Parcelable
