package unnamed;

import java.util.Collection;

/** Small helpers for lists of chart points. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a collection, else {@code defaultSize} (a plain iterable's size is unknown without walking it). */
    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }
}
