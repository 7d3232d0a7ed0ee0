/*
 * Navigation directions for the agreement bottom sheet. The single action carries an optional
 * agreement and a legal-notices flag to the web view destination. It packs them into a Bundle and
 * gives value-based equals and hashCode, so two actions with the same arguments compare equal.
 */
package unnamed

import androidx.navigation.NavDirections

import android.os.Bundle
import android.os.Parcelable
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import java.io.Serializable

class AgreementBottomSheetDirections private constructor() {
    companion object {
    }

    class ActionAgreementBottomSheetToAgreementBottomSheetWebView(val agreementModel: AgreementModel? = null, val isFromLegalNotices: Boolean = false) : NavDirections {
        override fun getActionId(): Int = R.id.action_agreementBottomSheet_to_agreementBottomSheetWebView

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The check is on the declared class, not the value, so a null agreementModel is
                // still stored under its key. If AgreementModel is neither Parcelable nor
                // Serializable, the key is left out entirely.
                if (Parcelable::class.java.isAssignableFrom(AgreementModel::class.java)) {
                    result.putParcelable("agreementModel", this.agreementModel as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(AgreementModel::class.java)) {
                    result.putSerializable("agreementModel", this.agreementModel as Serializable?)
                }

                result.putBoolean("isFromLegalNotices", this.isFromLegalNotices)
                return result
            }

        override fun toString(): String {
            return "ActionAgreementBottomSheetToAgreementBottomSheetWebView(agreementModel=" + this.agreementModel + ", isFromLegalNotices=" + this.isFromLegalNotices + ")"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is ActionAgreementBottomSheetToAgreementBottomSheetWebView) {
                return false
            } else {
                if (this.agreementModel != other.agreementModel) {
                    return false
                }

                return this.isFromLegalNotices == other.isFromLegalNotices
            }
        }

        /**
         * Combines the same two fields that equals compares; for example, a null model with
         * isFromLegalNotices true gives 0 * 31 + 1 = 1.
         */
        override fun hashCode(): Int {
            val modelHash = this.agreementModel?.hashCode() ?: 0
            val result = modelHash * 31
            val legalNoticesFlag = if (this.isFromLegalNotices) 1 else 0

            return result + legalNoticesFlag
        }
    }
}
