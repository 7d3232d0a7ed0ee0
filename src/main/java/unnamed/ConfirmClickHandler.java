/*
 * A Kotlin two-argument callback for a dialog's confirm button. invoke dismisses the dialog it is
 * given, then finishes the LicenseCheckActivity held as target.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.LicenseCheckActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Confirm button of a blocking error dialog. Kind 1: OK on the invalid-licence dialog closes the
 * licence screen, so the app cannot go on without a valid licence.
 */
public final class ConfirmClickHandler implements Function2<Object, Object, Unit> {
    public final int kind;
    public final Object target;

    public ConfirmClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        switch (kind) {
            case 1:
            // Kind 1 and every other kind share this one path, so kind does not change the result.
            // The dialog must be a DialogInterface and target a LicenseCheckActivity, or the casts
            // throw.
            default:
                ((DialogInterface) dialog).dismiss();
                ((LicenseCheckActivity) target).finish();
                return Unit.INSTANCE;
        }
    }
}
