/*
 * Navigation directions from the insulin pen settings screen, built from one action that carries
 * pen scan results, the selected pen, insulin type, brand and serial number to the type-selection
 * destination. getArguments packs each typed field into a Bundle. For each field it picks
 * putParcelable or putSerializable by checking at run time which interface the field's declared
 * class implements, and throws if it implements neither. The companion factory builds the action
 * without scan results, so penScanResults is always null when created that way. The remaining two
 * classes have only empty companion objects.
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

class IPSettingsDirections private constructor() {
    /**
     * As a data class, two actions with equal arguments compare equal. The action id is the same
     * for every instance.
     */
    data class ActionIPSettingsFragmentToIPTypeSelectionFragment(
        val penScanResults: PenScanResults? = null,
        val selectedPen: PenInfo?,
        val penInsulinType: InsulinType?,
        val penInsulinBrand: InsulinBrand?,
        val penSerialNumber: String?
    ) : NavDirections {

        override fun getArguments(): Bundle = Bundle().apply {
            // The check is made on the declared class, not on the value. So a null field still
            // takes a branch and is stored as a null entry under its key, and the exception would
            // be thrown even for a null field.
            if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                putParcelable("penScanResults", penScanResults as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                putSerializable("penScanResults", penScanResults as Serializable?)
            } else {
                throw UnsupportedOperationException(
                    PenScanResults::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
                putParcelable("selectedPen", selectedPen as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                putSerializable("selectedPen", selectedPen as Serializable?)
            } else {
                throw UnsupportedOperationException(
                    PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
                putParcelable("penInsulinType", penInsulinType as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
                putSerializable("penInsulinType", penInsulinType as Serializable?)
            } else {
                throw UnsupportedOperationException(
                    InsulinType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                putParcelable("penInsulinBrand", penInsulinBrand as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                putSerializable("penInsulinBrand", penInsulinBrand as Serializable?)
            } else {
                throw UnsupportedOperationException(
                    InsulinBrand::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The serial number is a plain String and needs no type check. A null value is stored
            // as a null entry.
            putString("penSerialNumber", penSerialNumber)
        }

        /**
         * The action resource id that the NavController resolves against the navigation graph to
         * find the destination.
         */
        override fun getActionId(): Int = R.id.action_IPSettingsFragment_to_IPTypeSelectionFragment

    }

    companion object {
        /**
         * Parameters come in a different order than the constructor's, which is why named
         * arguments are used. penScanResults keeps its default of null.
         */
        fun actionToTypeSelection(
            penInsulinBrand: InsulinBrand?,
            penInsulinType: InsulinType?,
            selectedPen: PenInfo?,
            penSerialNumber: String?
        ): NavDirections = ActionIPSettingsFragmentToIPTypeSelectionFragment(
            penInsulinBrand = penInsulinBrand,
            penInsulinType = penInsulinType,
            selectedPen = selectedPen,
            penSerialNumber = penSerialNumber
        )
    }
}

/**
 * The settings hub's and help menu's directions under the names their row clicks use; those
 * clicks build their bundles themselves, and the actions are in [IPSettingsDirections].
 */
class IPSettingsFragmentDirections private constructor() {
    companion object
}

class IPSettingsHelpDirections private constructor() {
    companion object
}
