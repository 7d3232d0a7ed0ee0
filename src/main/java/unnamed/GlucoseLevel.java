/*
 * Maps each glucose category, from low through high plus a no-result state, to a theme color
 * resource, and resolves all of them to color ints for an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.freestylelibre.app.br.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Deprecated
public enum GlucoseLevel {
    LOW(R.color.theme_glucose_low),
    BELOW_TARGET(R.color.theme_glucose_warn),
    NORMAL(R.color.theme_glucose_ok),
    ABOVE_TARGET(R.color.theme_glucose_warn),
    HIGH(R.color.theme_glucose_high),
    NO_RESULT(R.color.theme_glucose_na);

    /**
     * A color resource id, resolved to an actual color only by colorsOf.
     */
    public final int colorRes;

    GlucoseLevel(final int colorRes) {
        this.colorRes = colorRes;
    }

    @Deprecated
    public static List<Integer> colorsOf(final Activity host) {
        final Resources resources = host.getResources();
        Objects.requireNonNull(resources);
        // The list follows declaration order from values(), so index 0 is LOW and index 5 is
        // NO_RESULT; reordering the constants changes these indices. No theme is passed to
        // getColor.
        return Arrays.stream(GlucoseLevel.values())
                .map(level -> ResourcesCompat.getColor(resources, level.colorRes, null))
                .collect(Collectors.toList());
    }
}
