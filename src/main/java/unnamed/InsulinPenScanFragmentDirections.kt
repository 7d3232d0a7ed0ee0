/*
 * Builds the navigation action from the pen scan screen to the scan result screen. The scan
 * results, the selected pen, the insulin types and an error flag are packed into a Bundle. The
 * destination reads them back under the same keys.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

class InsulinPenScanFragmentDirections private constructor() {
  data class ActionInsulinPenScanFragmentToInsulinPenScanResultFragment(
      val penScanResults: PenScanResults?,
      val selectedPen: PenInfo?,
      val insulinTypes: Array<InsulinType>,
      val shouldShowError: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_insulinPenScanFragment_to_insulinPenScanResultFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The storage call is chosen at runtime from the interfaces the class implements. A null
        // value is stored as a null entry. If the class implements neither interface, the call
        // throws.
        if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
          result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
          result.putSerializable("penScanResults", this.penScanResults as Serializable?)
        } else {
          throw UnsupportedOperationException(PenScanResults::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
          result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
          result.putSerializable("selectedPen", this.selectedPen as Serializable?)
        } else {
          throw UnsupportedOperationException(PenInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // This compiles only because InsulinType is Parcelable, so no runtime check is needed
        // here.
        result.putParcelableArray("insulinTypes", this.insulinTypes)
        result.putBoolean("shouldShowError", this.shouldShowError)
        return result
      }
  }

  companion object
}
