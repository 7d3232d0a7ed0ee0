/*
 * Reads three theme attributes and the display density once at construction, then tints colors by
 * elevation. The three attributes are whether the overlay is enabled, the overlay color and the
 * surface color. applyElevationOverlay blends a color toward the overlay color by an amount that
 * grows with elevation. Only colors that match the surface color, ignoring alpha, are changed, and
 * the caller's alpha is put back on the result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.freestylelibre.app.br.R;

public final class ElevationOverlayProvider {
    public final int elevationOverlayColor;
    public final float displayDensity;
    public final boolean elevationOverlayEnabled;
    public final int surfaceColor;

    public ElevationOverlayProvider(final Context context) {
        final TypedValue enabledValue = ThemeUtils.resolveAttribute(context, R.attr.elevationOverlayEnabled);
        boolean elevationOverlayEnabled = false;
        // 18 is TypedValue.TYPE_INT_BOOLEAN, so the overlay is on only for a true boolean
        // attribute. A missing or non-boolean attribute leaves it off.
        if (enabledValue != null && enabledValue.type == 18 && enabledValue.data != 0) {
            elevationOverlayEnabled = true;
        }
        this.elevationOverlayEnabled = elevationOverlayEnabled;
        final TypedValue overlayColorValue = ThemeUtils.resolveAttribute(context, R.attr.elevationOverlayColor);
        int overlayColor;
        // A missing attribute yields color 0, as the surface color below also does.
        if (overlayColorValue != null) {
            overlayColor = overlayColorValue.data;
        }
        else {
            overlayColor = 0;
        }
        this.elevationOverlayColor = overlayColor;
        final TypedValue surfaceColorValue = ThemeUtils.resolveAttribute(context, R.attr.colorSurface);
        int surface;
        if (surfaceColorValue != null) {
            surface = surfaceColorValue.data;
        }
        else {
            surface = 0;
        }
        this.surfaceColor = surface;
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public final int applyElevationOverlay(final float elevation, final int color) {
        // Only the input is forced opaque before the compare. A translucent surfaceColor can
        // therefore never match, and the color comes back unchanged.
        if (!this.elevationOverlayEnabled || ColorUtils.setColorAlpha(color, 255) != this.surfaceColor) {
            return color;
        }
        final float displayDensity = this.displayDensity;
        float overlayAlpha = 0.0f;
        // Zero or negative density or elevation keeps the blend amount at 0. Example: an elevation
        // equal to the density (1dp) gives 4.5 × ln 2 + 2 ≈ 5.12, so the overlay alpha is 0.0512.
        if (!(displayDensity <= 0.0f) && !(elevation <= 0.0f)) {
            // Overlay alpha grows with the log of the elevation in density units, capped at 1
            overlayAlpha = Math.min((4.5f * (float) Math.log1p(elevation / displayDensity) + 2.0f) / 100.0f, 1.0f);
        }
        // The alpha is saved because the blend runs on the opaque color. It is restored on the
        // blended result.
        final int alpha = Color.alpha(color);
        final int blended = CommonUtils.blendColorAlpha(overlayAlpha, ColorUtils.setColorAlpha(color, 255), this.elevationOverlayColor);
        return ColorUtils.setColorAlpha(blended, alpha);
    }
}
