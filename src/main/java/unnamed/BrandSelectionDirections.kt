/*
 * Navigation directions from the brand selection screen to the setup complete screen, carrying
 * four nullable values in a Bundle. getArguments picks Parcelable or Serializable storage for each
 * value by testing its declared class, not the value itself. It throws
 * UnsupportedOperationException when a class is neither. Null values are stored as null under
 * their keys.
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

/**
 * The private constructor means the class only groups the nested action type and its companion.
 */
class BrandSelectionDirections private constructor() {
  data class ActionIPBrandSelectionFragmentToIPSetupCompleteFragment(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?,
    val insulinType: InsulinType?,
    val insulinBrand: InsulinBrand?
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_IPBrandSelectionFragment_to_IPSetupCompleteFragment

    /**
     * Each key matches its property name. Example: if PenInfo implements Parcelable, selectedPen
     * goes in with putParcelable, and the Serializable test runs only when the Parcelable one
     * fails.
     */
    public override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putSerializable("penScanResults", this.penScanResults as Serializable?)
      } else {
        // Because the test is on the class, this throws on every call, even when the value is
        // null.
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
      if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
        result.putParcelable("insulinType", this.insulinType as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
        result.putSerializable("insulinType", this.insulinType as Serializable?)
      } else {
        throw UnsupportedOperationException(InsulinType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
        result.putParcelable("insulinBrand", this.insulinBrand as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
        result.putSerializable("insulinBrand", this.insulinBrand as Serializable?)
      } else {
        throw UnsupportedOperationException(InsulinBrand::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  public companion object
}
