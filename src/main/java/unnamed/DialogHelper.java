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
}
