/*
 * Static helpers over lists and iterables that build a new list or fill a given collection,
 * leaving the source unchanged. The two toList overloads differ: a List argument always picks the
 * unmodifiable-copy overload, because it is the more specific one. Only other iterables, such as a
 * key set, reach the ArrayList form built through toCollection.
 */
package unnamed;

import java.util.List;
import java.util.function.Predicate;

/** Small list helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The first element that passes, or null. */
    public static <T> Object findFirst(List<T> list, Predicate<? super T> predicate) {
        // The result is typed Object, so callers cast it. Null comes back both when nothing
        // matches and when the matching element is itself null.
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** One sorted list of the elements of both lists (a stable sort: equal elements of the first come first). */
    public static <T extends Comparable<? super T>> java.util.List<T> mergeSorted(java.util.List<T> first, java.util.List<T> second) {
        // The inputs need not be sorted; both are copied and then sorted by natural order. For
        // example, [4, 1] and [3, 2] give [1, 2, 3, 4]. A null element makes the sort throw.
        java.util.List<T> merged = new java.util.ArrayList<>(first.size() + second.size());
        merged.addAll(first);
        merged.addAll(second);
        merged.sort(null);
        return merged;
    }

    /** The list's elements that are not null, in order. */
    public static <T> java.util.List<T> filterNotNull(java.util.List<T> list) {
        // Always a new list: an empty or all-null input gives an empty list.
        java.util.List<T> kept = new java.util.ArrayList<>();
        for (T item : list) {
            if (item != null) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** An unmodifiable copy of the list. */
    public static <T> java.util.List<T> toList(java.util.List<T> list) {
        // Later changes to the source do not show in the result, and any attempt to change the
        // result throws UnsupportedOperationException.
        return java.util.Collections.unmodifiableList(new java.util.ArrayList<>(list));
    }

    /** Adds every element of {@code source} to {@code destination} and returns the destination. */
    public static <T, C extends java.util.Collection<? super T>> C toCollection(Iterable<? extends T> source, C destination) {
        // The destination decides duplicates: into a Set, equal elements collapse to one.
        for (T element : source) {
            destination.add(element);
        }
        return destination;
    }

    /** The elements of any iterable (e.g. a key set) as a new list. */
    public static <T> java.util.List<T> toList(Iterable<? extends T> source) {
        return toCollection(source, new java.util.ArrayList<T>());
    }
}
