/*
 * Adds nothing to InfoDialogListener: OK dismisses the dialog, and kind only labels the caller.
 */
package unnamed;

/** OK button of an information dialog (see InfoDialogListener). */
public final class GlucoseFormatterListener extends InfoDialogListener {
    public GlucoseFormatterListener(int kind) {
        super(kind);
    }
}
