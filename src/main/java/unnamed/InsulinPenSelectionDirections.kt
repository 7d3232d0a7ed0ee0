/*
 * Holds navigation directions from the insulin pen selection screen to the pen scan screen. They
 * carry the chosen pen and an array of insulin types as Bundle arguments under the action id. The
 * nested data class builds the Bundle, and ActionToInsulinPenScan delegates every NavDirections
 * call to a new instance of it.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

class InsulinPenSelectionDirections private constructor() {
    data class ActionInsulinPenSelectionFragmentToInsulinPenScanFragment(
        val selectedPen: PenInfo?,
        val insulinTypes: Array<InsulinType>
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_insulinPenSelectionFragment_to_insulinPenScanFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // PenInfo is checked at runtime for Parcelable first, then for Serializable, and
                // the first match decides how selectedPen is stored. A null pen is stored as null
                // under the same key. If PenInfo is neither, getArguments throws
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
                    result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                    result.putSerializable("selectedPen", this.selectedPen as Serializable?)
                } else {
                    throw UnsupportedOperationException(PenInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The insulin types array is cast unchecked to a Parcelable array, which holds
                // only if InsulinType is Parcelable, and is stored under "insulinTypes".
                result.putParcelableArray("insulinTypes", this.insulinTypes as Array<out
                @JvmSuppressWildcards Parcelable>)
                return result
            }
    }

    /** The name the pen pick's Next click gives the action above. */
    class ActionToInsulinPenScan(selectedPen: PenInfo?, insulinTypes: Array<InsulinType>) :
        NavDirections by ActionInsulinPenSelectionFragmentToInsulinPenScanFragment(selectedPen, insulinTypes)

    companion object
}
