/*
 * Represents an insulin pen brand as a Pen that can be passed through Android Parcels and kotlinx
 * serialization, and builds per-category brand lists from remote feature toggle strings. Writing
 * and reading a Parcel use the same field order: name, text, image.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import kotlinx.serialization.Serializable
import unnamed.FeatureToggle

@Serializable
data class InsulinBrand @JvmOverloads constructor(
    override val name: String,
    @JvmField val text: String,
    override val image: String = ""
) : Pen() {

    /**
     * The field order here must match the reads in createFromParcel, because reordering either
     * side swaps the values without any error.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(text)
        out.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InsulinBrand> = object : Parcelable.Creator<InsulinBrand> {
            override fun createFromParcel(parcel: Parcel): InsulinBrand {
                // Each readString is forced non-null, so a parcel that does not hold three
                // non-null strings in this order throws here.
                return InsulinBrand(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<InsulinBrand?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds the brand list for a category from the comma-separated feature toggle string. The
         * "not listed" entry is always added last. Each brand shows its name as text, with the default
         * image.
         */
        fun loadBrands(
            context: Context?,
            type: InsulinType.Category
        ): ArrayList<InsulinBrand> {
            // Each category maps to exactly one toggle key, and the when has no else branch, so
            // adding a category needs a new branch here.
            var featureKey = when (type) {
                InsulinType.Category.LONG_ACTING -> FeatureToggle.BASAL_PENS
                InsulinType.Category.RAPID_ACTING -> FeatureToggle.QUICK_ACTING_PENS
                InsulinType.Category.OTHER -> FeatureToggle.PREMIXED_PENS
            }
            val featureTogglesJsonObject = App.featureToggles.jsonObject
            val basalPensList =
                featureTogglesJsonObject.optString(featureKey.key)
            // The comma is added only when the toggle string is non-empty, so an empty toggle
            // gives a list with just the final entry; "A, B" becomes "A, B,<not listed>" and
            // splits into three trimmed names.
            val localPenList =
                basalPensList + (if (basalPensList.isEmpty()) "" else ",") + context?.getString(R.string.novo_insulinPenList_insulinBrand_not_listed)
            return localPenList.splitToSequence(',')
                .map { it.trim() }
                .map {
                    InsulinBrand(it, it)
                }.toCollection(ArrayList())
        }
    }
}
