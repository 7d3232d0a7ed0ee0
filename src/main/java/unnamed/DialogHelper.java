/*
 * Static helpers that build a generic message dialog from resource ids through AlertDialogs and
 * tear down the dialogs of an agreement acceptance.
 */
package unnamed;

import android.app.Activity;

/** Builds the generic message dialog from resource ids (see AlertDialogs). */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialogs.GenericDialog createDialog(Activity activity, int titleId, int messageId, int iconId,
            kotlin.jvm.functions.Function2 listener) {
        return AlertDialogs.createDialogFromResources(activity, titleId, messageId, iconId, listener);
    }

    /** Closes the progress dialogs of an agreement acceptance and forgets its error dialog. */
    public static void cancelDialog(ProgressState state) {
        // A null state is a no-op.
        if (state == null) return;
        if (state.firstDialog != null) DialogUtils.dismissSafely(state.firstDialog, "cancelled");
        if (state.secondDialog != null) DialogUtils.dismissSafely(state.secondDialog, "cancelled");
        // Only the reference is dropped; the error dialog itself is not dismissed here.
        state.errorDialog = null;
    }
}
