/*
 * Copies any iterable into a fresh ArrayList and sorts only that copy, so the source is left as it
 * was. Equal elements keep their input order because List.sort is stable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sorted copies of lists. */
public final class CollectionSorter {
    private CollectionSorter() {
    }

    /** A new list with the elements of {@code items} in the comparator's order (stable). */
    public static <T> List<T> sort(Iterable<? extends T> items, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>();
        for (T item : items) {
            sorted.add(item);
        }
        sorted.sort(comparator);
        return sorted;
    }
}
