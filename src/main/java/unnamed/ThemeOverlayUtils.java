package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.freestylelibre.app.br.R;

public final class ThemeOverlayUtils {
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    /**
     * Returns the context unchanged when no overlay is set or it already carries this same
     * overlay; otherwise returns a new wrapper.
     */
    public static Context wrapContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeResId = a.getResourceId(0, 0);
        a.recycle();

        // Comparing overlay ids keeps nested views from stacking the same overlay twice on one
        // context.
        boolean isContextThemeWrapper = context instanceof ThemeOverlayContext
                && ((ThemeOverlayContext) context).themeResId == themeResId;

        if (themeResId != 0 && !isContextThemeWrapper) {
            // The context is not already wrapped with this overlay and we have a valid theme overlay
            // so wrap the context with a context theme wrapper
            ThemeOverlayContext contextThemeWrapper = new ThemeOverlayContext(context, themeResId);

            // Now check if there is a theme attribute specified. If so, apply it to the context
            // theme wrapper so that attributes defined in the overlay and the theme are both readable
            // via the AttributeSet
            TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidTheme = ta.getResourceId(0, 0);
            int appTheme = ta.getResourceId(1, 0);
            ta.recycle();
            // android:theme wins over the app theme attribute when both are set. It is applied
            // with force, so its values override the overlay's.
            themeResId = androidTheme != 0 ? androidTheme : appTheme;
            if (themeResId != 0) {
                contextThemeWrapper.getTheme().applyStyle(themeResId, true);
            }

            return contextThemeWrapper;
        }

        return context;
    }
}
