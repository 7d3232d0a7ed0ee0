/*
 * Sorts items by a boolean looked up in a map that is passed in at construction and kept by
 * reference.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Orders data sets by a flag per set: sets flagged false come first. */
public class DataSetSorter<T> implements Comparator<T> {
    public final Map<T, Boolean> flags;

    public DataSetSorter(Map<T, Boolean> flags) {
        this.flags = flags;
    }

    @Override
    public int compare(T a, T b) {
        // A missing key or null value counts as false, and Boolean.compare puts false before true,
        // so an item with no entry sorts with the false ones.
        return Boolean.compare(Boolean.TRUE.equals(flags.get(a)), Boolean.TRUE.equals(flags.get(b)));
    }
}
