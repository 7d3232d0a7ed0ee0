/*
 * A Kotlin Function2, so Kotlin dialog code can use it as a click lambda. Every kind behaves
 * alike: it dismisses the dialog and ignores which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** OK button of an information dialog: closes the dialog. The kind tells the callers apart. */
public class InfoDialogListener implements Function2<DialogInterface, Integer, Unit> {
    public final int kind;

    public InfoDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
