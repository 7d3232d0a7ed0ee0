/*
 * Static helpers that turn arrays and single elements into lists, plus a view background setter,
 * the styleable attribute arrays of two glucose views and a millisecond-to-second conversion. The
 * array-based list builders all go through listOf, so each returns a new resizable ArrayList.
 */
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
        // Arrays.asList is a fixed-size view of the array; copying it into an ArrayList lets
        // callers add and remove without touching the array.
        return new ArrayList<>(Arrays.asList(elements));
    }

    /** A list of the array's elements (the chart helpers' name). */
    public static <T> java.util.List<T> toList(T[] elements) {
        return listOf(elements);
    }

    /** A list of just this element. */
    public static <T> java.util.List<T> singletonList(T element) {
        return java.util.Collections.singletonList(element);
    }

    /** Same as {@link #listOf}; the name the tutorial screen uses. */
    public static <T> ArrayList<T> arrayListOf(T[] elements) {
        return listOf(elements);
    }

    /** Whole seconds of a time in milliseconds. */
    public static long toSeconds(long millis) {
        // Integer division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
        return millis / 1000;
    }
}
