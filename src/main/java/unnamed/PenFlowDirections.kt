/*
 * Navigation directions for moving from insulin type selection to brand selection. Unlike the
 * color-to-type directions, all five values come from the constructor and none is forced to null.
 * getArguments writes them to a Bundle under fixed keys, choosing Parcelable or Serializable for
 * each model class. equals and hashCode cover the same five fields, so two directions with equal
 * arguments compare equal and hash alike.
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

class PenFlowDirections {
    /**
     * Any of the five arguments may be null; the Bundle then holds null under that key.
     */
    class IPTypeToBrandDirections(
        val penScanResults: PenScanResults?,
            val penInsulinBrand: InsulinBrand?,
            val insulinType: InsulinType?,
            val selectedPen: PenInfo?,
            val penSerialNumber: String?) :
            NavDirections {
        override
        /**
         * The id links these directions to the type-to-brand action in the navigation graph.
         */
        fun getActionId(): Int {
            return R.id.action_IPTypeSelectionFragment_to_IPBrandSelectionFragment
        }

        override
        /**
         * Throws UnsupportedOperationException when a model class implements neither Parcelable
         * nor Serializable. The throw stops before the later keys are written, and the partly
         * filled Bundle is never returned.
         */
        fun getArguments(): Bundle {
            val result: Bundle = Bundle()
            // The branch depends only on the declared class, so a null value goes through the same
            // put call as a non-null one.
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

            // Here the key is insulinType, while the color-to-type directions use penInsulinType
            // for the same class.
            if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putParcelable("insulinType", insulinType as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putSerializable("insulinType", insulinType as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinType::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            result.putString("penSerialNumber", penSerialNumber)
            if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putParcelable("penInsulinBrand", penInsulinBrand as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putSerializable("penInsulinBrand", penInsulinBrand as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinBrand::class.java.getName()
                        + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            return result
        }

        override fun
        /**
         * Fields are checked in a different order from the constructor, but all five are checked,
         * so the result does not depend on the order.
         */
        equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            // An instance of any other class, including the color-to-type directions with the same
            // values, is never equal.
            if (other !is IPTypeToBrandDirections) {
                return false
            }

            val that: IPTypeToBrandDirections = other
            if (penScanResults != that.penScanResults) {
                return false
            }

            if (selectedPen != that.selectedPen) {
                return false
            }

            if (insulinType != that.insulinType) {
                return false
            }

            if (penSerialNumber != that.penSerialNumber) {
                return false
            }

            return penInsulinBrand == that.penInsulinBrand
        }

        override fun
        /**
         * Mixes the fields in the order equals checks them: scan results, pen, type, serial,
         * brand. The order changes the value. With only the serial non-null and hashing to s, the
         * result is 31·s. With only the brand non-null and hashing to b, the result is b.
         */
        hashCode(): Int {
            var result: Int = if (penScanResults != null) penScanResults.hashCode() else 0

            result = 31 * result + (if (selectedPen != null) selectedPen.hashCode() else 0)
            result = 31 * result + (if (insulinType != null) insulinType.hashCode() else 0)
            result = 31 * result + (if (penSerialNumber != null) penSerialNumber.hashCode() else 0)
            result = 31 * result + (if (penInsulinBrand != null) penInsulinBrand.hashCode() else 0)
            return result
        }

        override fun
        /**
         * Prints the fields in the order equals uses, labelled with the action name rather than
         * the class name.
         */
        toString(): String {
            return "ActionIPTypeSelectionFragmentToIPBrandSelectionFragment(" + "penScanResults=" + penScanResults + "" +
                    ", selectedPen=" + selectedPen + ", insulinType=" + insulinType + ", penSerialNumber=" + penSerialNumber + "" +
                    ", penInsulinBrand=" + penInsulinBrand + ")"
        }
    }

    companion object
}
