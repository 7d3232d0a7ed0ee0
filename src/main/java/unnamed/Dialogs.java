/*
 * Gives the progress dialog a second entry point; only the activity and the message id are passed
 * on to AlertDialogs, which applies its defaults.
 */
package unnamed;

import android.app.Activity;

/** The progress dialog under the name some callers use (see AlertDialogs). */
public final class Dialogs {
    private Dialogs() {
    }

    /** An indeterminate progress dialog with the given message; the options value is not used. */
    public static AlertDialogs.GenericDialog progressDialog(Activity activity, int messageId, int options) {
        return AlertDialogs.createProgressDialogWithDefaults(activity, messageId);
    }
}
