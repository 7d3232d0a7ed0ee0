/*
 * Navigation directions for moving from insulin pen color selection to insulin type selection.
 * Only the scan results and the selected pen come from the caller. Type, brand and serial number
 * are set to null in init and never reassigned, so they always travel as null. getArguments packs
 * all five values into a Bundle under fixed keys, choosing Parcelable or Serializable for each
 * model class at runtime. equals, hashCode and toString treat an instance as a value over the same
 * five fields.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

class PenColorDirections {
    /**
     * Either argument may be null, and a null is put into the Bundle like any other value.
     */
    class InsulinPenColorToTypeDirections(val penScanResults: PenScanResults?, val selectedPen: PenInfo?) :
            NavDirections {
        val insulinType: InsulinType?
        val penInsulinBrand: InsulinBrand?
        val penSerialNumber: String?

        override fun getActionId(): Int {
            return R.id.action_insulinPenColorSelectionFragment_to_IPTypeSelectionFragment
        }

        /**
         * Builds a new Bundle on every call. If a model class implements neither Parcelable nor
         * Serializable, the call throws UnsupportedOperationException and no Bundle is returned.
         */
        override fun getArguments(): Bundle {
            val result: Bundle = Bundle()
            // The check looks at the declared class, not the value, so a null value takes the same
            // branch. Parcelable is tried first, so a class implementing both is stored as
            // Parcelable.
            if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                result.putParcelable("penScanResults", penScanResults as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                result.putSerializable("penScanResults", penScanResults as Serializable?)
            } else {
                throw UnsupportedOperationException(PenScanResults::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
                result.putParcelable("selectedPen", selectedPen as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                result.putSerializable("selectedPen", selectedPen as Serializable?)
            } else {
                throw UnsupportedOperationException(PenInfo::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            // The key here is penInsulinType, not insulinType, so the receiving screen must read
            // the type under this key.
            if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putParcelable("penInsulinType", insulinType as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putSerializable("penInsulinType", insulinType as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinType::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putParcelable("penInsulinBrand", penInsulinBrand as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putSerializable("penInsulinBrand", penInsulinBrand as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinBrand::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            // A String needs no type check. In these directions it is always null.
            result.putString("penSerialNumber", penSerialNumber)
            return result
        }

        override fun
        /**
         * Compares all five fields with ==, which handles nulls, and returns at the first
         * difference. An instance of any other class is never equal.
         */
        equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is InsulinPenColorToTypeDirections) {
                return false
            }

            val that: InsulinPenColorToTypeDirections = other
            if (penScanResults != that.penScanResults) {
                return false
            }

            if (selectedPen != that.selectedPen) {
                return false
            }

            if (insulinType != that.insulinType) {
                return false
            }

            if (penInsulinBrand != that.penInsulinBrand) {
                return false
            }

            return penSerialNumber == that.penSerialNumber
        }

        override fun
        /**
         * Uses the usual 31-multiplier hash over the fields equals compares, with 0 for null.
         * Example: if the scan results hash to h and everything else is null, the result is h·31⁴
         * = 923521·h, and overflow wraps as Int arithmetic.
         */
        hashCode(): Int {
            var result: Int = if (penScanResults != null) penScanResults.hashCode() else 0

            result = 31 * result + (if (selectedPen != null) selectedPen.hashCode() else 0)
            result = 31 * result + (if (insulinType != null) insulinType.hashCode() else 0)
            result = 31 * result + (if (penInsulinBrand != null) penInsulinBrand.hashCode() else 0)
            result = 31 * result + (if (penSerialNumber != null) penSerialNumber.hashCode() else 0)
            return result
        }

        override fun
        /**
         * The label names the navigation action rather than this class, and it prints the type
         * under its Bundle key penInsulinType.
         */
        toString(): String {
            return ("ActionInsulinPenColorSelectionFragmentToIPTypeSelectionFragment(" + "penScanResults=" + penScanResults + ""
                    + ", selectedPen=" + selectedPen + ", penInsulinType=" + insulinType + ", penInsulinBrand=" + penInsulinBrand + ", penSerialNumber=" + penSerialNumber + ")")
        }

        /**
         * Whatever screen follows will always find these three Bundle keys present with null
         * values.
         */
        init {
            insulinType = null
            penInsulinBrand = null
            penSerialNumber = null
        }
    }

    companion object
}
