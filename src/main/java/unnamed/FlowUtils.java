/*
 * Static wrappers for screens. Four names resolve one NavController, and two dialog-button setters
 * forward to UiHelpers. The rest are a non-null check for provided values and a text auto-size
 * switch.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function2;

/** Navigation and dialog-button helpers, under the names the screens use. */
public final class FlowUtils {
    private FlowUtils() {
    }

    /** The navigation controller of the graph the fragment belongs to. */
    public static NavController findNavController(Fragment fragment) {
        // Walks up from the fragment through its parents to the nearest navigation host; a
        // fragment outside any host throws IllegalStateException.
        return NavHostFragment.findNavController(fragment);
    }

    public static NavController findNavigation(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController getNavigationHost(Fragment fragment) {
        return findNavController(fragment);
    }

    public static NavController getNavHost(Fragment fragment) {
        return findNavController(fragment);
    }

    public static void setPositiveAction(AlertDialog dialog, Function2 action) {
        UiHelpers.setPositiveAction(dialog, action);
    }

    public static void setNegativeAction(AlertDialog dialog, Function2 action) {
        UiHelpers.setNegativeAction(dialog, action);
    }

    public static void setDismissListener(AlertDialog dialog, DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** A provided object graph value must exist. */
    public static <T> T checkProvided(T value) {
        // Fails fast with NullPointerException instead of handing null on; any non-null value is
        // returned unchanged.
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    /** Text sizing of the glucose views: fixed size, or shrunk to fit when autoSize is set. */
    public static void applyTextSizing(android.widget.TextView view, boolean autoSize) {
        // A null view is ignored rather than throwing.
        if (view == null) {
            return;
        }
        // UNIFORM scales the text to fill the view's bounds between the default minimum and
        // maximum sizes; NONE turns scaling off and keeps the view's own text size.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(view, autoSize
                ? androidx.core.widget.TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                : androidx.core.widget.TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    }
}
