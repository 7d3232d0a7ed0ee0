/*
 * Adds no behaviour: the kind goes straight to InfoDialogListener.
 */
package unnamed;

/** OK button of an information dialog (see InfoDialogListener). */
public final class IntOptionListener extends InfoDialogListener {
    public IntOptionListener(int kind) {
        super(kind);
    }
}
