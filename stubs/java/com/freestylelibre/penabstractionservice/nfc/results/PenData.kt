// Stand-in for the pen library's pen record: what a pen reports about itself, plus the fields
// the app fills in during setup (model, colour, insulin).
package com.freestylelibre.penabstractionservice.nfc.results

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PenData(
    /** Unique id of the pen on the NFC link. */
    @JvmField var deviceId: String = "",
    @JvmField var serialNumber: String? = null,
    @JvmField var manufacturer: String? = null,
    @JvmField var softwareRevision: String? = null,
    @JvmField var specification: String? = null,
    /** Name the user gave the pen. */
    @JvmField var name: String? = null,
    /** String-resource entry name of the model. */
    @JvmField var model: String? = null,
    @JvmField var modelName: String? = null,
    @JvmField var color: String? = null,
    @JvmField var colorCode: String? = null,
    @JvmField var insulinType: String? = null,
    @JvmField var insulinBrand: String? = null,
    @JvmField var penVariant: String? = null,
    @JvmField var insUrl: String? = null,
    @JvmField var isActive: Boolean = true
) : Parcelable, java.io.Serializable {
    val penId: String get() = deviceId
    val penName: String? get() = name
    val nickname: String? get() = name
    val brandName: String? get() = manufacturer
    val colorResName: String? get() = color
    val subtitlePrimary: String? get() = modelName
    val subtitleSecondary: String? get() = color
}
