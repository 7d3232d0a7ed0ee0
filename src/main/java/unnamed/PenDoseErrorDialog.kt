/*
 * Maps a pen dose error to the contents of an alert: a title, one or more primary messages, an
 * optional secondary message and a code string. create picks the strings by the error's enum
 * ordinal. It builds the code from the caller's prefix and the error's category and bit.
 * showDialog hands this object to the dialog builder. A secondary message id of 0 means none,
 * which also sets the More and Back label ids to 0.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors

class PenDoseErrorDialog(
    val titleId: Int,
    val messageIdsPrimary: IntArray,
    val messageIdSecondary: Int,
    val errorCode: String
) {
    /**
     * 0 marks no label. When a secondary message exists, the dialog gets More and Back labels as
     * well as OK.
     */
    val moreLabelId = if (messageIdSecondary != 0) R.string.dialog_error_more else 0

    val backLabelId = if (messageIdSecondary != 0) R.string.back else 0

    val okLabelId = R.string.ok

    /** The names the dialog builder reads the messages under. */
    val messageIds: IntArray get() = messageIdsPrimary

    val secondaryMessageId: Int get() = messageIdSecondary

    companion object {
        fun create(errors: PenDoseErrors?, errorCodePrefix: String): PenDoseErrorDialog? {

            Logger2.log("Building dialog for %s category %d bit %d", errors?.toString(), errors?.category, errors?.bit)
            // Null input yields no dialog. The log line above has already recorded the nulls.
            if (errors == null) return null
            // Branches follow the declaration order of PenDoseErrors
            return when (errors.ordinal) {
                // This branch fixes the middle of the code at 04 whatever the category is. For
                // example, prefix P and bit 3 give P04.3.
                9 ->
                    PenDoseErrorDialog(
                        R.string.novo_error_doseInProgress_title, intArrayOf(R.string.novo_error_doseInProgress_message), 0,
                        errorCodePrefix + "04" + "." + errors.bit
                    )

                // The code is the prefix, then 0, the category, a dot and the bit. Category 1 is
                // the exception and always ends in .1. Prefix P, category 2, bit 5 gives P02.5,
                // while category 1, bit 5 gives P01.1. The branches below repeat this rule.
                1 ->
                    PenDoseErrorDialog(
                        R.string.novo_error_replaceSoon_title, intArrayOf(R.string.novo_error_replaceSoon_message), 0,
                        errorCodePrefix + "0" + errors.category + "." + (if (errors.category == 1) 1 else errors.bit)
                    )

                4,
                7 ->
                    PenDoseErrorDialog(
                        R.string.novo_error_doseMemoryTechnical_title,
                        intArrayOf(R.string.novo_error_doseMemoryTechnical_messagePrimary),
                        R.string.novo_error_doseMemoryTechnical_messageSecondary,
                        errorCodePrefix + "0" + errors.category + "." + (if (errors.category == 1) 1 else errors.bit)
                    )

                // Three primary message parts plus a secondary message, so this dialog also offers
                // More and Back.
                3 -> PenDoseErrorDialog(
                    R.string.novo_error_unableToDetect_badPress_title, intArrayOf(
                        R.string.novo_error_unableToDetect_badPress_messagePrimary_part1,
                        R.string.novo_error_unableToDetect_badPress_messagePrimary_part2,
                        R.string.novo_error_unableToDetect_badPress_messagePrimary_part3
                    ),
                    R.string.novo_error_unableToDetect_badPress_messageSecondary,
                    errorCodePrefix + "0" + errors.category + "." + (if (errors.category == 1) 1 else errors.bit)
                )

                2,
                6 -> PenDoseErrorDialog(
                    R.string.novo_error_unableToDetect_badMemory_title,
                    intArrayOf(
                        R.string.novo_error_unableToDetect_badMemory_messagePrimary_part1,
                        R.string.novo_error_unableToDetect_badMemory_messagePrimary_part2,
                        R.string.novo_error_unableToDetect_badMemory_messagePrimary_part3
                    ),
                    R.string.novo_error_unableToDetect_badMemory_messageSecondary,
                    errorCodePrefix + "0" + errors.category + "." + (if (errors.category == 1) 1 else errors.bit)
                )

                5,
                8 ->
                    PenDoseErrorDialog(
                        R.string.novo_error_replaceNow_title, intArrayOf(R.string.novo_error_doseScanFailed_message), 0,
                        errorCodePrefix + "0" + errors.category + "." + (if (errors.category == 1) 1 else errors.bit)
                    )

                // Ordinal 0 gives no dialog, the same as null input. Any ordinal not listed
                // throws.
                0 -> null

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    fun showDialog(
        activity: androidx.fragment.app.FragmentActivity,
        scope: CoroutineScope,
        primaryText: String? = null,
        secondaryText: String? = null,
        onDismiss: () -> Unit = {}
    ): AlertDialog? {
        // The builder receives this object, the optional texts and the dismiss callback. build's
        // result is returned as is and may be null.
        return AlertDialogs.createQuestionDialogFromContents(activity, scope, this, primaryText, secondaryText, onDismiss).build()
    }

    /**
     * IntArray equality is by reference, so the arrays are compared with contentEquals. The label
     * ids derive from messageIdSecondary but are compared too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as PenDoseErrorDialog
        when {
            titleId != other.titleId -> return false
            !messageIdsPrimary.contentEquals(other.messageIdsPrimary) -> return false
            messageIdSecondary != other.messageIdSecondary -> return false
            errorCode != other.errorCode -> return false
            moreLabelId != other.moreLabelId -> return false
            backLabelId != other.backLabelId -> return false
            okLabelId != other.okLabelId -> return false
        }
        return true
    }

    /**
     * Mirrors equals field by field, using contentHashCode so that equal arrays hash alike.
     */
    override fun hashCode(): Int {
        var result = titleId
        result = 31 * result + messageIdsPrimary.contentHashCode()
        result = 31 * result + messageIdSecondary
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + moreLabelId
        result = 31 * result + backLabelId
        result = 31 * result + okLabelId
        return result
    }

    /**
     * The derived label ids are left out of the text.
     */
    override fun toString(): String =
        "PenDoseErrorDialog(" +
                "titleId=$titleId, " +
                "messageIdsPrimary=${messageIdsPrimary.contentToString()}, " +
                "messageIdSecondary=$messageIdSecondary, " +
                "errorCode=$errorCode)"
}

/** The name the dialog builder gives these contents. */
typealias DialogContents = PenDoseErrorDialog
