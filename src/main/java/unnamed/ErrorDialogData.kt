/*
 * Holds the resource ids for one error dialog page, with the title defaulting to
 * treatmentDecisions.
 */
package unnamed

import com.freestylelibre.app.br.R

data class ErrorDialogData(
    var topTextId: Int,
    var imageId: Int,
    var titleId: Int = R.string.treatmentDecisions,
    var messageId: Int,
) {
    /** A page with the default title. */
    constructor(topTextId: Int, imageId: Int, messageId: Int) : this(topTextId, imageId, R.string.treatmentDecisions, messageId)

    /**
     * The text is labelled Data, not the class name.
     */
    override fun toString(): String =
        "Data(topTextId=$topTextId, imageId=$imageId, titleId=$titleId, messageId=$messageId)"
}
