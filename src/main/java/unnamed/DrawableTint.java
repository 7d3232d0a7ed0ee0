/*
 * Sets one tint color on a drawable through DrawableCompat, which uses the platform tint where
 * available; all the code sits in the static Impl.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints a drawable on every Android version. */
public final class DrawableTint {
    private DrawableTint() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static void setTint(Drawable drawable, int color) {
            DrawableCompat.setTint(drawable, color);
        }
    }
}
