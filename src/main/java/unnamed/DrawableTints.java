/*
 * Tints a drawable with a single color via DrawableCompat; only the static nested Impl holds code
 * and neither class can be created.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints drawables on every Android version. */
public final class DrawableTints {
    private DrawableTints() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static void setTint(Drawable drawable, int color) {
            DrawableCompat.setTint(drawable, color);
        }
    }
}
