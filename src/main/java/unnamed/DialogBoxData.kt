package unnamed

/**
 * Content of a [DialogBoxFragment]: texts as resource ids (null keeps the layout's text) and the
 * optional button actions. A tertiary (single) button action shows the single button instead of
 * the primary/secondary row. The button colour applies to the secondary button.
 */
data class DialogBoxData(
    val tag: String? = null,
    val titleRes: Int? = null,
    val subtitleRes: Int? = null,
    val secondaryButtonRes: Int? = null,
    val secondaryButtonAction: (() -> Unit)? = null,
    val primaryButtonRes: Int? = null,
    val tertiaryButtonRes: Int? = null,
    val tertiaryButtonAction: (() -> Unit)? = null,
    val buttonColorRes: Int? = null,
    val primaryButtonAction: (() -> Unit)? = null,
    val iconColor: Int = 0,
    val iconDescription: String? = null
)
