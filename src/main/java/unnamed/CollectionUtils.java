/*
 * Gives the ends of a list with null for an empty list, a size hint that never walks a plain
 * iterable, and an element-by-element copy into any collection.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

/** Small helpers for lists of chart points. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a collection, else {@code defaultSize} (a plain iterable's size is unknown without walking it). */
    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        // Any Iterable that is not a Collection gives defaultSize even when it holds elements, so
        // the result is a hint and not a count.
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }

    /** The first element, or null for an empty list. */
    public static <T> T firstOrNull(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last element, or null for an empty list. */
    public static <T> T lastOrNull(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Adds every element of {@code source} to {@code destination}, in order. */
    public static <T> void addAllTo(Iterable<? extends T> source, java.util.Collection<? super T> destination) {
        // Elements are added one by one. A set destination drops duplicates, and a failure partway
        // leaves the earlier elements added.
        for (T item : source) {
            destination.add(item);
        }
    }
}
