/*
 * Loads a drawable by id through ResourcesCompat, applying the given theme. The outer class cannot
 * be created and only groups the static Impl. An id that does not exist throws
 * Resources.NotFoundException.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/** Drawables by id for a theme (the scan result screen's warning icon). */
public final class DrawableResources {
    private DrawableResources() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
            return ResourcesCompat.getDrawable(resources, id, theme);
        }
    }
}
