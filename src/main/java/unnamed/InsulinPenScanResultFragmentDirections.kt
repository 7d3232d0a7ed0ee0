/*
 * Describes the navigation from the insulin pen scan result screen to the pen colour selection
 * screen, carrying the scan results and the chosen pen. The data class supplies the action id and
 * packs both values into a Bundle under fixed keys. ScanResultAction offers the same directions
 * under another name by delegating every NavDirections call to a new instance of the data class.
 */
package unnamed

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class InsulinPenScanResultFragmentDirections {
  public data class ActionInsulinPenScanResultFragmentToInsulinPenColorSelectionFragment(
    public val penScanResults: PenScanResults?,
    public val selectedPen: PenInfo?
  ) : NavDirections {
    /**
     * Identifies the navigation graph action that leads to the colour selection screen.
     */
    public override fun getActionId(): Int =
        R.id.action_insulinPenScanResultFragment_to_insulinPenColorSelectionFragment

    /**
     * Each value's type is checked at run time: Parcelable is tried first, Serializable next, and
     * any other type throws UnsupportedOperationException. Null values pass through the nullable
     * casts and are stored as null under their key.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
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
        return result
      }
  }

  /** The name the scan result's Next click gives the action above. */
  class ScanResultAction(penScanResults: PenScanResults?, selectedPen: PenInfo?) :
    NavDirections by ActionInsulinPenScanResultFragmentToInsulinPenColorSelectionFragment(penScanResults, selectedPen)

  companion object
}
