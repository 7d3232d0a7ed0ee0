/*
 * Passes the bound drawable straight to ImageView.setImageDrawable; a null drawable clears the
 * image.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows a bound drawable in an image view. */
public final class ImageViewBindings {
    private ImageViewBindings() {
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
