/*
 * Runs the positive-button action of a dialog by kind. Every kind closes the dialog first, and
 * kind 1 then also finishes the version-check activity held as target.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.VersionCheckActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Positive button of an information or error dialog. Kind 1: OK on the invalid-version dialog
 * closes the version screen, since this version may not be used. Kind 2: OK on a report's
 * information dialog only closes the dialog.
 */
public final class DialogActionListener implements Function2<Object, Object, Unit> {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind) {
        // The one-argument form leaves target null, so it only fits kinds that do not use the
        // target.
        this(kind, null);
    }

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // closing screen.
        if (kind == 1) {
            ((VersionCheckActivity) target).finish();
        }
        return Unit.INSTANCE;
    }
}
