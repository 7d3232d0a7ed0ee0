/*
 * Immutable content for a dialog box, with every text and action defaulting to null. The fields
 * declared in the body are left out of equals, hashCode and copy's parameters, and copy recomputes
 * them from the new actions. Equality compares the action lambdas by reference.
 */
package unnamed

/**
 * Content of a [DialogBoxFragment]: texts as resource ids (null keeps the layout's text) and the
 * optional button actions. A tertiary (single) button action shows the single button instead of
 * the primary/secondary row. The button colour applies to the secondary button.
 */
data class DialogBoxData(
    val tag: String? = null,
    @JvmField val titleRes: Int? = null,
    val subtitleRes: Int? = null,
    val secondaryButtonRes: Int? = null,
    val secondaryButtonAction: (() -> Unit)? = null,
    val primaryButtonRes: Int? = null,
    val tertiaryButtonRes: Int? = null,
    val tertiaryButtonAction: (() -> Unit)? = null,
    val buttonColorRes: Int? = null,
    val primaryButtonAction: (() -> Unit)? = null,
    @JvmField val iconColor: Int = 0,
    @JvmField val iconDescription: String? = null
) {
    /** The single button's action under the name the generated binding reads. */
    @JvmField
    val singleButtonAction: (() -> Unit)? = tertiaryButtonAction

    /** The button actions as object-graph actions, under the names the click handlers read. */
    @JvmField
    val onCancel: Action<VoidResult?>? = secondaryButtonAction?.let { action -> Action { action(); null } }

    /**
     * Each wrapper calls the action and then returns null, so the object-graph action carries no
     * result.
     */
    @JvmField
    val callback: Action<ActionResult?>? = primaryButtonAction?.let { action -> Action { action(); null } }

    /**
     * Here the wrapper returns the action's own Unit.
     */
    @JvmField
    val buttonAction: Action<Unit?>? = tertiaryButtonAction?.let { action -> Action { action() } }
}
