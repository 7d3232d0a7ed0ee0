/*
 * Static dialog and resource helpers. Every dismiss variant funnels into one method that ignores a
 * null dialog and logs instead of throwing. The remaining methods look up colours and drawables,
 * copy collections, and choose the notification icon.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.freestylelibre.app.br.R;

import java.util.ArrayList;
import java.util.Collection;

/** Dialog and resource helpers shared by the screens. Dismissing never throws. */
public class DialogUtils {

    /** Dismisses the dialog if there is one; a window that is already gone is only logged. */
    public static void dismiss(DialogInterface dialog, String reason) {
        // Null is a no-op, so callers can pass a dialog that was never created.
        if (dialog == null) {
            return;
        }
        // A RuntimeException from dismiss, for example when the dialog's window is already gone,
        // is logged with the reason and swallowed.
        try {
            dialog.dismiss();
        } catch (RuntimeException alreadyGone) {
            Logger2.warn(alreadyGone, "Could not dismiss dialog (%s)", reason);
        }
    }

    /**
     * All the other dismiss names call dismiss with a reason or with null; the reason only appears
     * in the log.
     */
    public static void dismiss(DialogInterface dialog) {
        dismiss(dialog, null);
    }

    public static void dismissSafely(DialogInterface dialog) {
        dismiss(dialog, null);
    }

    public static void dismissSafely(DialogInterface dialog, String reason) {
        dismiss(dialog, reason);
    }

    public static void safeDismiss(DialogInterface dialog) {
        dismiss(dialog, null);
    }

    public static void dismissQuietly(DialogInterface dialog) {
        dismiss(dialog, null);
    }

    public static void dismissWithReason(DialogInterface dialog, String reason) {
        dismiss(dialog, reason);
    }

    public static void dismissWithTag(DialogInterface dialog, String tag) {
        dismiss(dialog, tag);
    }

    public static void dismissDialog(DialogInterface dialog, String reason) {
        dismiss(dialog, reason);
    }

    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves the resource the same way on every API level.
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static <T> ArrayList<T> copyList(Collection<? extends T> items) {
        // Returns a new list, so later changes to either one do not affect the other; a null
        // collection throws NullPointerException.
        return new ArrayList<>(items);
    }

    /** The small notification icon, following the logo the app shows. */
    public static int getNotificationIconRes(Context context) {
        // Picks one of two drawables by AlarmScheduler.useAlternateLogo for this context.
        return AlarmScheduler.useAlternateLogo(context) ? R.drawable.logo_action_fsl2 : R.drawable.logo_action;
    }
}
