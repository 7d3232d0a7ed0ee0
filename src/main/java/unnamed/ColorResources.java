/*
 * Static wrappers over ResourcesCompat load colours, drawables and fonts by id. Several nested
 * classes expose the same colour lookup under different names for different callers. None of these
 * lookups reads or writes state of its own, so each call depends only on its arguments.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/** Colour and drawable lookups by resource id (the caller names the library's resource helper so). */
public final class ColorResources {
    /** Guards shared lookup state. */
    public static final Object lock = new Object();

    private ColorResources() {
    }

    /** Loads a drawable for a theme. */
    public interface DrawableLoader {
        Drawable getDrawable(Resources resources, int id, Resources.Theme theme);
    }

    /** A font resource (see {@link ResourcesCompat#getFont}). */
    public static android.graphics.Typeface getFont(android.content.Context context, int id) {
        // ResourcesCompat.getFont throws Resources.NotFoundException for an id with no font rather
        // than returning null.
        return ResourcesCompat.getFont(context, id);
    }

    /** Drawables by id (the name the sensor status page uses). */
    public static final class Loader {
        private Loader() {
        }

        public static Drawable load(Resources resources, int id, Resources.Theme theme) {
            return ResourcesCompat.getDrawable(resources, id, theme);
        }
    }

    /** Colours by id (the names the report pages use: {@code ColorLoader} and {@link #colorLoader}). */
    public static final class ColorLoader {
        private ColorLoader() {
        }

        public static int getColor(Resources resources, int id, Resources.Theme theme) {
            // The theme is passed along so that theme-dependent colour state lists can resolve.
            // The result is a packed ARGB int, not a resource id.
            return ResourcesCompat.getColor(resources, id, theme);
        }
    }

    /**
     * The methods are static, so this shared instance only gives callers a value they can
     * reference.
     */
    public static final ColorLoader colorLoader = new ColorLoader();

    public static final class Api23Impl {
        private Api23Impl() {
        }

        public static int getColor(Resources resources, int id, Resources.Theme theme) {
            return ResourcesCompat.getColor(resources, id, theme);
        }
    }
}
