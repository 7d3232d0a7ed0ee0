package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** Array helpers. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A new mutable list holding the elements in order. */
    /** Styled attributes of the glucose views (index 0 of the trend view: its layout; fraction view: size, tint). */
    public static final int[] GLUCOSE_TREND_VIEW_ATTRS = com.freestylelibre.app.br.R.styleable.GlucoseTrendView;
    public static final int[] JAVA_FRACTION_VIEW_ATTRS = com.freestylelibre.app.br.R.styleable.FractionView;

    /** Sets a view's background drawable. */
    public static void setBackground(android.view.View view, android.graphics.drawable.Drawable background) {
        view.setBackground(background);
    }

    public static <T> ArrayList<T> listOf(T[] elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }

    /** Whole seconds of a time in milliseconds. */
    public static long toSeconds(long millis) {
        return millis / 1000;
    }
}
