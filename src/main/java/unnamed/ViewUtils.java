/*
 * Static helpers: a null check for provided values, enabling or disabling a view together with a
 * matching alpha, and finding a fragment's NavController.
 */
package unnamed;

/** Checks on values handed out by the object graph. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The value itself; a provider must not hand out null. */
    public static <T> T requireProvided(T value) {
        if (value == null) {
            // Throwing here makes the failure show at the provider rather than at a later use of
            // the value.
            throw new NullPointerException("Cannot return null from a non-@Nullable provider method");
        }
        return value;
    }

    /** Enables the view: it takes clicks again and is drawn fully opaque. */
    public static void enable(android.view.View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    /** Disables the view: no clicks, drawn half transparent. */
    public static void disable(android.view.View view) {
        view.setEnabled(false);
        // Enabled state and alpha change together so a disabled view also looks disabled; enable
        // restores both.
        view.setAlpha(0.5f);
    }

    /** The navigation controller of the graph the fragment belongs to. */
    public static androidx.navigation.NavController findNavController(androidx.fragment.app.Fragment fragment) {
        return UiHelpers.findNavController(fragment);
    }
}
