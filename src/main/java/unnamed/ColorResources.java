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

    public static final class Api23Impl {
        private Api23Impl() {
        }

        public static int getColor(Resources resources, int id, Resources.Theme theme) {
            return ResourcesCompat.getColor(resources, id, theme);
        }
    }
}
