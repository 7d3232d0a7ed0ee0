/*
 * Static dialog helpers: a shared action that only dismisses, a pass-through that shows a built
 * generic dialog, and a launcher for the logout screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.LogoutActivity;

/** Opens the sign-out screen; a forced sign-out logs the user out before it shows. */
public final class DialogPresenter {
    private DialogPresenter() {
    }

    /** The dialog-button action that only closes the dialog. */
    public static final Function2<DialogInterface, Integer, Unit> defaultCancel = (dialog, which) -> {
        dialog.dismiss();
        return Unit.INSTANCE;
    };

    /**
     * The same object as defaultCancel, so both names behave identically.
     */
    public static final Function2<DialogInterface, Integer, Unit> defaultAction = defaultCancel;

    /** Shows a built generic dialog (see AppUtil.showInfoDialog). */
    public static AlertDialog showInfoDialog(AlertDialogs.GenericDialog dialog) {
        return AppUtil.showInfoDialog(dialog);
    }

    public static void logoutUser(App app, boolean force) {
        // The app object is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to start a
        // screen from it; the force value travels as the "force_logout" extra.
        app.startActivity(new Intent(app, LogoutActivity.class).putExtra("force_logout", force)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
